/*
 * Links a share group id to a group worker id and declares no accessors.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;

public class ShareWorker implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer shareGroupId;
	
	private Integer groupWorkerId;

}
