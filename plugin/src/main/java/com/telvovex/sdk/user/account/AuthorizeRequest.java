/*
 * Builds the xauth authorization request. authorize returns an anonymous AuthorizeRequest whose
 * query carries the client id and secret from AppUtils.getAppInfo(null), the device mac and the
 * app id from noxContext. The class-level mapCode turns every nonzero result into 1103.
 */
package com.telvovex.sdk.user.account;

import com.telvovex.sdk.common.session.SdkSession;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.utils.AppUtils;
import com.telvovex.sdk.utils.DeviceUtils;
import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * 授权请求
 */
public class AuthorizeRequest extends BaseRequest {
	public AuthorizeRequest(SdkSession session, String url) {
		super(session,url);
	}

	public static AuthorizeRequest authorize(SdkSession session) {
		return new AuthorizeRequest(session, "GET:https://passport.example/sso/o2/authorize") {
			@Override
			protected String makeRequestParams(RequestData entity) {
				StringBuffer sb = new StringBuffer();
				// Any exception stops appending where it happened, and the part built so far is
				// returned, possibly an empty string.
				try {
					KSAppEntity config = AppUtils.getAppInfo(null);
					sb.append("grant_type=xauth");
					sb.append("&redirect_uri=00b");

					sb.append("&client_id=").append(config.getAppId());
					sb.append("&client_secret=").append(config.getAppKey());
					
					// 添加mac地址
					sb.append("&mac=").append(
							DeviceUtils.getMac(noxContext.getContext()));

					sb.append("&appId=").append(noxContext.getAppEntity().getAppId());
				} catch (Exception e) {
				}
				return sb.toString();
			}
		};
	}

	@Override
	protected int mapCode(int code) {
		switch (code) {
		case 0:
			return 0;
		default:
			return 1103;
		}
	}
}
