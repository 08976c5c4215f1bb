/*
 * Builds the account operations as request objects. Each static factory creates an anonymous
 * AccountRequest for a fixed "VERB:url" string and overrides makeRequestParams to turn the
 * RequestData entity and the UserSession into an ampersand-joined query string. Several factories
 * also override mapCode to turn a numeric result into the SDK's own codes. All eight take
 * request_token from the session user, take appId from the session's app entity and end with
 * platform=Android. All but validateId also send the app name, channel number and monitor token.
 * Every factory sets RequestFactory.createMethod() on the new request before returning it.
 */
package com.telvovex.sdk.user.account;

import com.telvovex.sdk.NoxStatus;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.user.UserSession;
import com.telvovex.sdk.utils.DeviceUtils;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.RequestFactory;
import com.telvovex.plugin.entity.KSDeviceEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 账户相关的网络请求
 */
public class AccountRequest extends BaseRequest {

    public AccountRequest(UserSession session, String url) {
        super(session, url);
    }

    /**
     * 请求验证账户
     */
    public static AccountRequest validateId(UserSession session) {
        // Builds the validate_id call on the register endpoint with the entity's telephone as
        // username, for example
        // request_token=T&method=validate_id&username=P&appId=A&mac=M&platform=Android.
        AccountRequest request = new AccountRequest(session,
                "GET:https://passport.example/sso/o2/register") {
            @Override
            protected String makeRequestParams(RequestData entity) {
                // The entity must carry a KSUserEntity; any other type fails this cast with a
                // ClassCastException before anything is appended.
                KSUserEntity userEntity = (KSUserEntity) entity.getEntity();
                String telephone = userEntity.getTelephone();
                StringBuffer sb = new StringBuffer();
                sb.append("request_token=")
                        .append(session.getUser().getRequestToken())
                        .append("&method=validate_id").append("&username=")
                        .append(telephone);

                // Only appId and mac are added here, with no appName, channelNum or monitorToken
                // as the other account requests send.
                sb.append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=")
                        .append(DeviceUtils.getMac(session.getContext()))
                        .append("&platform=Android");
                return sb.toString();
            }

            @Override
            protected int mapCode(int originCode) {
                // The result passes through unchanged, so 0 stays 0 and a code such as 100203
                // reaches the caller as 100203.
                return originCode;
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 发送验证码
     */
    public static AccountRequest sendValidateCode(UserSession session) {
        // Uses the same verb and endpoint as validateId. It is told apart only by
        // method=send_validatecode and by the extra app name, channel number and monitor token.
        AccountRequest request = new AccountRequest(session,
                "GET:https://passport.example/sso/o2/register") {

            @Override
            protected String makeRequestParams(RequestData entity) {
                KSUserEntity userEntity = (KSUserEntity) entity.getEntity();
                String telephone = userEntity.getTelephone();
                StringBuffer sb = new StringBuffer();
                String appName = session.getAppEntity().getAppName();
                // The app name is the only value here that is URL-encoded; telephone, token and
                // mac go in as they are. A null name skips encoding, and if encoding throws,
                // appName keeps its raw text.
                if (appName != null) {
                    try {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                sb.append("request_token=")
                        .append(session.getUser().getRequestToken())
                        .append("&method=send_validatecode").append("&username=")
                        .append(telephone);

                sb.append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=")
                        .append(DeviceUtils.getMac(session.getContext()))
                        .append("&appName=").append(appName)
                        .append("&channelNum=")
                        .append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=")
                        .append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");

                return sb.toString();
            }

            @Override
            protected int mapCode(int originCode) {
                // Example: 0 stays 0, 100203 and 100501 pass through, 100904 becomes 1452, and any
                // other code, such as 100300, becomes 1451.
                switch (originCode) {
                    case 0:
                        return 0;
                    case 100203:
                    case 100501:
                        return originCode;
                    case 100904:
                        return 1452;
                    default:
                        return 1451;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 注册用户
     */
    public static AccountRequest registerUser(UserSession session) {

        // POSTs method=register_user with islogin=true. The entity's telephone is the username,
        // its password is the password and its dynamic code is sent as validatecode.
        AccountRequest request = new AccountRequest(session,
                "POST:https://passport.example/sso/o2/register") {

            @Override
            protected String makeRequestParams(RequestData entity) {
                StringBuffer sb = new StringBuffer();
                KSUserEntity user = (KSUserEntity) entity.getEntity();
                String telephone = user.getTelephone();
                String validateCode = user.getDynamicCode();
                String password = user.getPassword();
                String appName = session.getAppEntity().getAppName();

                // URL Encode, 可能失败
                try {
                    // Password and app name are encoded inside one try, so if encoding the
                    // password throws, the app name is not encoded either; the empty catch leaves
                    // both with the values they had.
                    password = URLEncoder.encode(password, "UTF-8");
                    if (appName != null) {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    }
                } catch (Exception e) {
                }

                // The boolean true is appended as its text, giving islogin=true. The telephone and
                // validate code are appended without encoding.
                sb.append("request_token=")
                        .append(session.getUser().getRequestToken())
                        .append("&method=register_user").append("&islogin=")
                        .append(true).append("&username=").append(telephone)
                        .append("&password=").append(password)
                        .append("&validatecode=").append(validateCode);
                sb.append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=")
                        .append(DeviceUtils.getMac(session.getContext()))
                        .append("&appName=").append(appName)
                        .append("&channelNum=")
                        .append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=")
                        .append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");

                return sb.toString();
            }

            @Override
            protected int mapCode(int originCode) {

                // 0 stays 0, 100303 becomes 1304 and 100402 becomes 1305. Unlike sendValidateCode,
                // any other code, such as 100501, comes back unchanged.
                switch (originCode) {
                    case 0:
                        return 0;
                    case 100303:
                        return 1304;
                    case 100402:
                        return 1305;
                    default:
                        return originCode;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 修改密码
     */
    public static AccountRequest changePassword(UserSession session) {

        // POSTs method=change_passwd with islogin=false. The new password is read from the
        // entity's getPassword, and the dynamic code is sent as validatecode with the telephone as
        // username.
        AccountRequest request = new AccountRequest(session,
                "POST:https://passport.example/sso/o2/register") {

            @Override
            protected String makeRequestParams(RequestData entity) {

                StringBuffer sb = new StringBuffer();
                KSUserEntity user = (KSUserEntity) entity.getEntity();
                String telephone = user.getTelephone();
                String appName = session.getAppEntity().getAppName();
                String newPassword = user.getPassword();
                // URL Encode, 可能失败
                try {
                    // As in registerUser, one try covers both encodings, so a throw on the
                    // password leaves appName raw as well.
                    newPassword = URLEncoder.encode(newPassword, "UTF-8");
                    if (appName != null) {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    }
                } catch (Exception e) {
                }
                // The validate code is read after the encoding step and is appended without
                // encoding.
                String validateCode = user.getDynamicCode();
                sb
                        .append("request_token=")
                                .append(session.getUser().getRequestToken())
                        .append("&method=change_passwd")
                        .append("&islogin=").append(false)
                        .append("&username=").append(telephone)
                        .append("&password=").append(newPassword)
                        .append("&validatecode=").append(validateCode);
                sb.append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=")
                        .append(DeviceUtils.getMac(session.getContext()))
                        .append("&appName=").append(appName)
                        .append("&channelNum=")
                        .append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=")
                        .append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");

                return sb.toString();
            }

            @Override
            protected int mapCode(int originCode) {
                // NoxStatus network and timeout states pass through unchanged, along with 100203,
                // 100501 and 100906, so they stay distinct from the 1405 fallback. 100303 maps to
                // 1406, 100402 maps to 1407, and any other nonzero code, such as 100904, maps to
                // 1405.
                switch (originCode) {
                    case 0:
                        return 0;
                    case 100203:
                    case 100501:
                    case 100906:
                    case NoxStatus.STATE_NETWORK_ERROR:
                    case NoxStatus.STATE_REQUEST_TIMEOUT:
                        return originCode;
                    case 100303:
                        return 1406;
                    case 100402:
                        return 1407;
                    default:
                        return 1405;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 绑定手机号
     */
    public static AccountRequest bindMobile(UserSession session) {

        // Sends method=bind_mobile. Unlike the registration calls, it adds the session user's
        // access token and the entity's uid, and sends the telephone as phone rather than
        // username.
        AccountRequest request = new AccountRequest(session,
                "GET:https://passport.example/sso/o2/register") {
            @Override
            protected String makeRequestParams(RequestData entity) {
                StringBuffer sb = new StringBuffer();
                KSUserEntity user = (KSUserEntity) entity.getEntity();
                String validateCode = user.getDynamicCode();
                String appName = session.getAppEntity().getAppName();

                if (appName != null) {
                    try {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // request_token and access_token come from the session user, while uid,
                // validatecode and phone come from the entity.
                sb
                        .append("request_token=")
                                .append(session.getUser().getRequestToken())
                        .append("&method=bind_mobile")
                        .append("&access_token=")
                                .append(session.getUser().getAccessToken())
                        .append("&uid=").append(user.getUid())
                        .append("&validatecode=").append(validateCode)
                        .append("&phone=").append(user.getTelephone());
                sb.append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=")
                        .append(DeviceUtils.getMac(session.getContext()))
                        .append("&appName=").append(appName)
                        .append("&channelNum=")
                        .append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=")
                        .append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");

                return sb.toString();
            }

            @Override
            protected int mapCode(int originCode) {
                // Uses the same pass-through set as changePassword. 100303 maps to 1144, 100402 to
                // 1143 and 100905 to 1142; any other nonzero code, such as 100303 plus one, maps
                // to 1141.
                switch (originCode) {
                    case 0:
                        return 0;
                    case NoxStatus.STATE_NETWORK_ERROR:
                    case NoxStatus.STATE_REQUEST_TIMEOUT:
                    case 100203:
                    case 100906:
                    case 100501:
                        return originCode;
                    case 100303:
                        return 1144;
                    case 100402:
                        return 1143;
                    case 100905:
                        return 1142;
                    default:
                        return 1141;
                }
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 注册游客账号
     */
    public static AccountRequest generateGuest(UserSession session) {
        // Targets the experience endpoint instead of register and builds its query from device
        // data and a sign from DeviceUtils.createSign(). The entity argument is not read, and
        // mapCode is not overridden.
        AccountRequest request = new AccountRequest(session,
                "GET:https://passport.example/sso/o2/experience") {
            @Override
            protected String makeRequestParams(RequestData entity) {
                // Device data is read through noxContext, a member of the base request, rather
                // than through the session. The mac sent below is the device entity's, not
                // DeviceUtils.getMac.
                KSDeviceEntity device = DeviceUtils.getDeviceEntity(noxContext.getContext());
                String sign = DeviceUtils.createSign();
                StringBuffer sb = new StringBuffer();

                // URL编码，可能失败
                String model = device.getModel();
                String deviceVersion = device.getDeviceVersion();
                String versionCode = device.getVersionCode();
                String versionName = device.getVersionName();
                String appName = session.getAppEntity().getAppName();
                // Each field is encoded only when it is non-null, all inside one try. A throw
                // stops the remaining encodings, so that field and every later one keep their raw
                // text after the log call.
                try {
                    if (model != null) {
                        model = URLEncoder.encode(model, "UTF-8");
                    }
                    if (deviceVersion != null) {
                        deviceVersion = URLEncoder.encode(deviceVersion,
                                "UTF-8");
                    }
                    if (versionCode != null) {
                        versionCode = URLEncoder.encode(versionCode, "UTF-8");
                    }
                    if (versionName != null) {
                        versionName = URLEncoder.encode(versionName, "UTF-8");
                    }
                    if (appName != null) {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    }
                } catch (Exception e) {
                    // 编码失败，使用原始字符串
                    Logger.log("create guest",e.toString());
                }

                // For the phone channel the from parameter goes first, giving
                // from=examplephone&request_token=…; otherwise the query starts with
                // request_token.
                if (session.isFromPhoneChannel()) {
                    sb.append("from=examplephone&");
                }

                // imei, dpi, imsi and mac are appended without encoding, next to the encoded
                // model, version and app name fields.
                sb
                        .append("request_token=")
                                .append(session.getUser().getRequestToken())
                        .append("&method=generate_user").append("&sign=")
                        .append(sign)
                        .append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=").append(device.getMac())
                        .append("&model=").append(model)
                        .append("&deviceVersion=").append(deviceVersion)
                        .append("&versionCode=").append(versionCode)
                        .append("&versionName=").append(versionName)
                        .append("&imei=").append(device.getImei())
                        .append("&dpi=").append(device.getDpi())
                        .append("&imsi=").append(device.getImsi())
                        .append("&appName=").append(appName)
                        .append("&channelNum=").append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=").append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");

                return sb.toString();
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 修改密码
     */
    public static AccountRequest modifyPassword(UserSession session) {
        // Sends method=modify_passwd for a logged-in user. The request token, access token and uid
        // come from the session user, while the old password comes from the entity's getPassword
        // and the new one from getNewPassword. mapCode is not overridden.
        AccountRequest request = new AccountRequest(session,
                "POST:https://passport.example/sso/o2/register") {
            @Override
            protected String makeRequestParams(RequestData entity) {

                KSUserEntity user = session.getUser();
                KSUserEntity newUser = (KSUserEntity) entity.getEntity();
                String oldPwd = newUser.getPassword();
                String newPwd = newUser.getNewPassword();
                String appName = session.getAppEntity().getAppName();
                // Each value is encoded only when it is non-null, so a null password never reaches
                // URLEncoder.
                try {
                    if (oldPwd != null) {
                        oldPwd = URLEncoder.encode(oldPwd, "UTF-8");
                    }
                    if (newPwd != null) {
                        newPwd = URLEncoder.encode(newPwd, "UTF-8");
                    }
                    if (appName != null) {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    }
                } catch (Exception e) {
                }
                StringBuffer sb = new StringBuffer();

                sb
                        .append("request_token=").append(user.getRequestToken())
                        .append("&method=modify_passwd")
                        .append("&access_token=").append(user.getAccessToken())
                        .append("&uid=").append(user.getUid())
                        .append("&oldPasswd=").append(oldPwd)
                        .append("&newPasswd=").append(newPwd);
                sb.append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=")
                        .append(DeviceUtils.getMac(session.getContext()))
                        .append("&appName=").append(appName)
                        .append("&channelNum=")
                        .append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=")
                        .append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");
                return sb.toString();
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

    /**
     * 注册用户名密码
     */
    public static AccountRequest registerUsername(final UserSession session) {
        // POSTs method=register_username with islogin=true. The request token comes from the
        // session user, and the chosen name and password come from the entity. mapCode is not
        // overridden.
        AccountRequest request = new AccountRequest(session,
                "POST:https://passport.example/sso/o2/register") {
            @Override
            protected String makeRequestParams(RequestData entity) {

                KSUserEntity user = session.getUser();
                KSUserEntity newUser = (KSUserEntity) entity.getEntity();
                // As in generateGuest, the mac comes from the device entity via noxContext rather
                // than from DeviceUtils.getMac(session.getContext()).
                String mac = DeviceUtils.getDeviceEntity(noxContext.getContext()).getMac();
                String userName = newUser.getUserName();
                String password = newUser.getPassword();
                String appName = session.getAppEntity().getAppName();
                try {
                    // The password is encoded without a null check, while userName and appName are
                    // checked first. All three share one try, so a throw on the password leaves
                    // the other two raw.
                    password = URLEncoder.encode(password, "UTF-8");
                    if (userName != null) {
                        userName = URLEncoder.encode(userName, "UTF-8");
                    }
                    if (appName != null) {
                        appName = URLEncoder.encode(appName, "UTF-8");
                    }
                } catch (Exception e) {
                }
                StringBuffer sb = new StringBuffer();

                // The parameter order follows registerUser's, but the query has no validatecode,
                // and username holds the chosen name instead of a telephone.
                sb
                        .append("request_token=").append(user.getRequestToken())
                        .append("&method=register_username")
                        .append("&islogin=").append(true)
                        .append("&username=").append(userName)
                        .append("&password=").append(password)
                        .append("&appId=").append(session.getAppEntity().getAppId())
                        .append("&mac=").append(mac)
                        .append("&appName=").append(appName)
                        .append("&channelNum=").append(session.getAppEntity().getChannelNum())
                        .append("&monitorToken=").append(session.getAppEntity().getMonitorToken())
                        .append("&platform=Android");
                return sb.toString();
            }
        };
        request.setCreateMethod(RequestFactory.createMethod());
        return request;
    }

}
