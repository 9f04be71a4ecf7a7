/*
 * Stand-in for NIM's UpdateTeamAttachment: a team notification listing the team fields it changed.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.Map;

public class UpdateTeamAttachment implements MsgAttachment {

    private Map<TeamFieldEnum, Object> updatedFields;

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        // Never set in this stub, so always null; NIM gives the changed fields.
        return updatedFields;
    }
}
