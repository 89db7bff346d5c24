/*
 * Wraps a change flag; the constructor takes a primitive boolean, but the boxed setter can store
 * null, and getIsChange then returns that null.
 */
package com.app.event;

/**
 * 修改信息页面通知更新界面事件
 */
public class ChangeInfoEvent {


    private Boolean isChange;

    public ChangeInfoEvent(boolean isChange) {
        super();
        this.isChange = isChange;
    }

    public Boolean getIsChange() {
        return isChange;
    }

    public void setIsChange(Boolean isChange) {
        this.isChange = isChange;
    }

}
