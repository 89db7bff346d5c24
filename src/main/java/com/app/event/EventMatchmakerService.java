/*
 * Carries one public flag telling whether the user now has the matchmaker service.
 */
package com.app.event;

/**
 * 红娘服务开通/取消事件
 */
public class EventMatchmakerService {

    public boolean isMatchmakerUser;

    public EventMatchmakerService(boolean isMatchmakerUser) {
        this.isMatchmakerUser = isMatchmakerUser;
    }
}
