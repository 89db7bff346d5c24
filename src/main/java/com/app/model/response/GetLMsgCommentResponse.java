/*
 * Read-only holder pairing one LeaveMsg with a list of Comment entries; no method here assigns
 * either field.
 */
package com.app.model.response;

import com.app.model.Comment;
import com.app.model.LeaveMsg;

import java.util.ArrayList;

public class GetLMsgCommentResponse {

    private LeaveMsg leaveMsg;
    private ArrayList<Comment> listComment;

    public LeaveMsg getLeaveMsg() {
        return leaveMsg;
    }

    public ArrayList<Comment> getListComment() {
        return listComment;
    }
}
