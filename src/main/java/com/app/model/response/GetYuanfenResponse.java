/*
 * Holds one page of yuanfen results with paging counts and a local-data flag, and regroups the
 * Yuanfen list into AdapterModeMember rows. getListGroup returns nothing until parse has run.
 * parse reads listYuanfen, builds listGroup, then clears and nulls listYuanfen, so a second call
 * returns at once and leaves listGroup as built.
 */
package com.app.model.response;

import com.app.model.AdapterModeMember;
import com.app.model.Yuanfen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>缘分事件返回</p>
 */
public class GetYuanfenResponse  implements Serializable {
    
    
    private static final long serialVersionUID = 7454621263994939883L;
	private int pageNum;
	private int pageSize;
	private int totalCount;
	private boolean isLocalData = false;
	
	public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
  
    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    private ArrayList<Yuanfen> listYuanfen;

	
    private ArrayList<AdapterModeMember> listGroup;
    
    public ArrayList<AdapterModeMember> getListGroup() {
        return  listGroup;
    }
	
    
    private ArrayList<Yuanfen> getListYuanfen() {
        return listYuanfen;
    }

    private void setListYuanfen(ArrayList<Yuanfen> listYuanfen) {
        this.listYuanfen = listYuanfen;
    }

    /**
     * Groups the received members three at a time into adapter items and
     * releases the raw list afterwards.
     */
    public void parse() {
        if (listYuanfen == null)
            return;
        int arraySize = listYuanfen.size();
        if (arraySize <= 0)
            return;
        int curPositioin = 0;
        AdapterModeMember adapterModeItem = null;
        listGroup = new ArrayList<AdapterModeMember>();
        HashMap<String, Yuanfen> memberMap = null;
        for (int i = 0; i < arraySize; i++) {
            Yuanfen member = listYuanfen.get(i);
            // curPositioin is the index within a block of nine, and type (that index mod 3) picks
            // the key memberMode1, memberMode2 or memberMode3; for example, i = 7 gives position 7
            // and type 1.
            curPositioin = i % 9;
            // A null entry is skipped without closing the group, so columns keep following the
            // index: with a null at i = 1, i = 3 writes memberMode1 again over the member from i =
            // 0 before i = 4 completes the group.
            if (member == null)
                continue;
            int type = curPositioin % 3;
            if (adapterModeItem == null) {
                memberMap = new HashMap<String, Yuanfen>();
                adapterModeItem = new AdapterModeMember();
            }
            if (memberMap != null) {
                if (type == 0) {
                    memberMap.put("memberMode1", member);
                } else if (type == 1) {
                    memberMap.put("memberMode2", member);
                } else if (type == 2) {
                    memberMap.put("memberMode3", member);
                }
            }
            // A recommended member sets the type of the whole group: 1 at position 1, 4 or 7, the
            // middle column, otherwise 2. A later recommended member in the same group overwrites
            // the earlier type.
            if (member.getIsRecUser() == 1) {
                if (adapterModeItem != null) {
                    if (curPositioin == 1 || curPositioin == 4
                            || curPositioin == 7) {
                        adapterModeItem.setAdapterModeType(1);
                    } else {
                        adapterModeItem.setAdapterModeType(2);
                    }
                }
            }
            // Only a group holding all three columns is added here; a trailing group with one or
            // two members is added after the loop.
            if (memberMap != null && memberMap.size() == 3) {
                adapterModeItem.setItemMap(memberMap);
                listGroup.add(adapterModeItem);
                memberMap = null;
                adapterModeItem = null;
            }
        }
        // Adds the last partial group; for example, ten non-null members give three full groups
        // plus one holding only memberMode1.
        if (memberMap != null && !memberMap.isEmpty()) {
            adapterModeItem.setItemMap(memberMap);
            listGroup.add(adapterModeItem);
        }
        // Clearing empties the list object itself, so any other holder of that reference also sees
        // it empty.
        listYuanfen.clear();
        listYuanfen = null;
    }

  
}
