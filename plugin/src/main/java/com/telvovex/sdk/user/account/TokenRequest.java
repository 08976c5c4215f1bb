/*
 * Builds token and account-info requests from the SDK session. Three factories wrap an anonymous
 * TokenRequest whose makeRequestParams joins entity and session values into a query string and
 * whose mapCode translates result codes. loginInit instead encodes a KSBodyEntity through
 * BodyEncoder, and channelToken overrides nothing. Every factory sets
 * RequestFactory.createMethod() before returning the request.
 */
package com.telvovex.sdk.user.account;

import com.telvovex.sdk.common.session.SdkSession;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.payment.util.security.crypto.PasswordCipher;
import com.telvovex.sdk.user.UserSession;
import com.telvovex.sdk.utils.BodyEncoder;
import com.telvovex.sdk.utils.DeviceUtils;
import com.telvovex.sdk.utils.RequestFactory;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.plugin.entity.KSBodyEntity;
import com.telvovex.plugin.entity.KSDeviceEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;

import java.net.URLEncoder;

/**
 * TOKEN的请求
 */
public class TokenRequest extends BaseRequest {
    public TokenRequest(SdkSession session, String url) {
        super(session, url);
    }

    /**
     * 使用子账号请求access_token
     */
    public static TokenRequest accessTokenSuper(SdkSession session) {
        // Requests an access token for the sub-account named by the entity's sub_uuid and
        // channel_code. When the entity holds no user, only request_token and mac are sent, for
        // example request_token=T&mac=M.
        TokenRequest request = new TokenRequest(session,
                "GET:https://passport.example/sso/o2/accesstoken_super_sdk") {
            @Override
            protected String makeRequestParams(RequestData entity) {
                StringBuffer sb = new StringBuffer();
                // Any exception inside the try ends the query early, and the part built so far is
                // returned.
                try {
                    KSUserEntity user = (KSUserEntity) entity.getEntity();
                    // 添加request_token参数
                    sb.append("request_token=").append(
                            session.getUser().getRequestToken());
                    // 添加mac地址
                    sb.append("&mac=").append(
                            DeviceUtils.getMac(session.getContext()));
                    if (user != null) {
                        // 添加子账号UUID
                        sb.append("&sub_uuid=").append(user.getSubUuid());
                        // 添加渠道号
                        sb.append("&channel_code=").append(user.getChannelCode());
                    }
                } catch (Exception e) {
                }
                return sb.toString();
            }

            @Override
            protected int mapCode(int code) {
                // 100203 maps to 1113, 100301 to 1115 and 100906 to 1117. Other codes, including
                // nonzero ones such as 100402, come back unchanged.
                switch (code) {
                    case 0:
                        return 0;
                    case 100203:
                        return 1113;
                    case 100301:
                        return 1115;
                    case 100906:
                        return 1117;
                    default:
                        return code;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 登录初始化
     */
    public static TokenRequest loginInit(UserSession session) {
        // POSTs a body built from the session's app entity, the device entity read through
        // noxContext, the fixed version string 4.5 and the app's channel number. The entity
        // argument is not read.
        TokenRequest request = new TokenRequest(session,
                "POST:https://pay.example/ws/account/login/init") {
            @Override
            protected String makeRequestParams(RequestData entity) {

                KSDeviceEntity device = DeviceUtils.getDeviceEntity(noxContext.getContext());
                KSBodyEntity body = new KSBodyEntity();
                KSAppEntity app = session.getAppEntity();
                body.setApp(app);
                body.setDevice(device);
                body.setVersion("4.5");
                body.setChannelNum(app.getChannelNum());
                // A fresh KSUserEntity carries only the session user's uid and access token, so no
                // other user field goes into the body.
                KSUserEntity userEntity = new KSUserEntity();
                KSUserEntity user = session.getUser();
                userEntity.setUid(user.getUid());
                userEntity.setAccessToken(user.getAccessToken());
                body.setUser(userEntity);
                return BodyEncoder.encode(body);
            }
        };
        // This is the only factory in this class that calls disableEncrypt.
        request.disableEncrypt();
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    public static TokenRequest channelToken(String url,
                                            SdkSession session) {
        TokenRequest request = new TokenRequest(session, "POST:https://pay.example/ws/channel/token"
                + url);
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 用户名密码登录
     */
    public static TokenRequest accessTokenV2(SdkSession session) {
        // Username and password login. The request token, mac and appId come from the session, and
        // the username and password come from the entity.
        TokenRequest request = new TokenRequest(session,
                "GET:https://passport.example/sso/o2/accesstoken_v2") {
            @Override
            protected String makeRequestParams(RequestData entity) {
                StringBuffer sb = new StringBuffer();
                try {
                    KSUserEntity user = (KSUserEntity) entity.getEntity();
                    String pwd = user.getPassword();
                    try {
                        // The password is encrypted with PasswordCipher under the entity's public
                        // key and then URL-encoded. If either step throws, an empty password is
                        // sent instead.
                        pwd = URLEncoder.encode(
                                PasswordCipher.encrypt(pwd, user.getPublicKey()),
                                "UTF-8");
                    } catch (Exception e1) {
                        pwd = "";
                    }

                    // 添加request_token参数
                    sb.append("request_token=").append(
                            session.getUser().getRequestToken());
                    // 添加mac地址
                    sb.append("&mac=").append(
                            DeviceUtils.getMac(session.getContext()));
                    // 添加appid
                    sb.append("&appId=").append(
                            session.getAppEntity().getAppId());
                    // The username is URL-encoded inside the outer try. If that throws, the query
                    // ends after appId, and neither username nor password is sent.
                    if (user != null) {
                        // 添加用户名
                        sb.append("&username=").append(URLEncoder.encode(user.getUserName(), "UTF-8"));
                        // 加入密码
                        sb.append("&password=").append(pwd);
                    }

                } catch (Exception e) {
                }
                return sb.toString();
            }

            @Override
            protected int mapCode(int code) {
                // Uses the same mapping as accessTokenSuper: 100203 maps to 1113, 100301 to 1115
                // and 100906 to 1117, and others are unchanged.
                switch (code) {
                    case 0:
                        return 0;
                    case 100203:
                        return 1113;
                    case 100301:
                        return 1115;
                    case 100906:
                        return 1117;
                    default:
                        return code;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 用户信息获取
     */
    public static TokenRequest userInfo(SdkSession session) {
        // Fetches user info with the session user's access token and uid instead of the request
        // token. The entity argument is not read.
        TokenRequest request = new TokenRequest(session,
                "GET:https://pay.example/ws/account/userInfo") {
            @Override
            protected String makeRequestParams(RequestData entity) {
                StringBuffer sb = new StringBuffer();
                try {
                    sb.append("access_token=").append(
                            session.getUser().getAccessToken());
                    // 添加uid
                    sb.append("&uid=").append(session.getUser().getUid());
                    // 添加mac地址
                    sb.append("&mac=").append(
                            DeviceUtils.getMac(session.getContext()));
                    // 添加appid
                    sb.append("&appId=").append(
                            session.getAppEntity().getAppId());
                } catch (Exception e) {
                }
                return sb.toString();
            }

            @Override
            protected int mapCode(int code) {
                // 100401 and 100204 both map to 1114, 100203 maps to 1113, and any other code
                // passes through unchanged.
                switch (code) {
                    case 0:
                        return 0;
                    case 100401:
                    case 100204:
                        return 1114;
                    case 100203:
                        return 1113;
                    default:
                        return code;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }
}
