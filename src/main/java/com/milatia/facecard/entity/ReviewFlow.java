/*
 * A serializable review flow for a request type and worker group, holding its branches as a list
 * of ReviewNode. It declares no accessors or constructor.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewFlow implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer reviewFlowId;
	
	private Integer requestType;
	
	private Integer workerGroupId;
	
	private Integer csWorkerId;
	
	private Integer addId;
	
	private ArrayList<String> addTime;
	
	private Integer operId;
	
	private ArrayList<String> operTime;
	
	private Integer isCondition;
	
	/**
	 * 一个审批流程 多个分支
	 */
	private List<ReviewNode> reviewNode;
}
