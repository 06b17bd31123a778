package com.garderio.pcat.util;

import android.content.Context;

import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.model.UserInfo;

/**
 * @Description 聊天用户: a chat user name is the member's login name.
 */
public class UserUtil {

	/**
	 * The member with this login name: the stored user when it is the logged-in member, otherwise
	 * a UserInfo that carries the name as login name and nickname (no server call). null for no name.
	 */
	public static UserInfo getUserByLoginName(Context context, String loginName) {
		if (StringUtils.isEmpty(loginName)) {
			return null;
		}
		UserInfo me = AppContext.getInstance().getUserInfo();
		if (loginName.equals(me.getLoginName())) {
			return me;
		}
		UserInfo user = new UserInfo();
		user.setLoginName(loginName);
		user.setMemberName(loginName);
		return user;
	}
}
