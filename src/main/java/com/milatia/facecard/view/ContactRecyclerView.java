/*
 * A FrameLayout holding one full-size RecyclerView, plus contact-list logic: initData keeps a
 * master list that updateData searches by name, while sortData and sortListData fill in missing
 * names and letters, then order models by letter with "#" last. No adapter is built here; callers
 * attach one through getRecycler.
 */
package com.milatia.facecard.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.milatia.facecard.bean.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录列表：包着一个 RecyclerView，负责按首字母排序（非 A-Z 归入 "#"，排在最后）和按名字搜索。
 * 字母标题由 ContactSortAdapter 显示。
 */
public class ContactRecyclerView extends FrameLayout {

    private RecyclerView mRecycler;
    /** initData 给出的完整列表，updateData 在其中搜索 */
    private List<SortModel> mAllList = new ArrayList<>();

    /**
     * Only the XML-inflation constructor exists; the RecyclerView is added in code to fill the
     * frame.
     */
    public ContactRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        addView(mRecycler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public RecyclerView getRecycler() {
        return mRecycler;
    }

    public void initData(List<SortModel> list) {
        // The given list is kept by reference, so later changes to it show up in searches.
        mAllList = list == null ? new ArrayList<SortModel>() : list;
    }

    /** 名字中含有 filter 的联系人 */
    public List<SortModel> updateData(String filter) {
        List<SortModel> result = new ArrayList<>();
        for (SortModel model : mAllList) {
            // contains is case-sensitive, and an empty filter matches every model with a name.
            if (model.getName() != null && model.getName().contains(filter)) {
                result.add(model);
            }
        }
        return result;
    }

    /** 由名字列表生成排好序的联系人 */
    public List<SortModel> sortData(List<String> names) {
        List<SortModel> list = new ArrayList<>();
        for (String name : names) {
            SortModel model = new SortModel();
            model.setName(name);
            list.add(model);
        }
        return sortListData(list);
    }

    /** 补全 name（取 workerName）和 letter 后按字母排序 */
    public List<SortModel> sortListData(List<SortModel> list) {
        // The copy leaves the caller's list order intact, but the models inside are shared and get
        // their fields set in place.
        List<SortModel> sorted = new ArrayList<>(list);
        for (SortModel model : sorted) {
            if (model.getName() == null) {
                model.setName(model.getWorkerName());
            }
            if (TextUtils.isEmpty(model.getLetter())) {
                model.setLetter(letterOf(model.getName()));
            }
        }
        Collections.sort(sorted, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel o1, SortModel o2) {
                boolean other1 = "#".equals(o1.getLetter());
                boolean other2 = "#".equals(o2.getLetter());
                if (other1 != other2) {
                    return other1 ? 1 : -1;
                }
                // Collections.sort is stable, so models with the same letter keep their input
                // order; letters B, #, A sort as A, B, #.
                return o1.getLetter().compareTo(o2.getLetter());
            }
        });
        return sorted;
    }

    private static String letterOf(String name) {
        if (!TextUtils.isEmpty(name)) {
            // "alice" gives "A"; a name starting with a digit or a Chinese character gives "#", as
            // does a null or empty name.
            String first = name.substring(0, 1).toUpperCase();
            if (first.matches("[A-Z]")) {
                return first;
            }
        }
        return "#";
    }
}
