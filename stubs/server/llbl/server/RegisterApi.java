// Replacement of the app's server (stand-in, see README): the register, forgotten password and help calls
// No SMS can be sent: the code made for a phone is kept here and printed.
package llbl.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static llbl.server.ApiServer.reply;

public class RegisterApi {
    /** General beans that the inviter earns when a new user registers with their invitation code. */
    static final int INVITE_BEANS = 10;
    private static final String[] HELP_KEYS = {"", "help", "about", "agreement"};

    /** The code last sent to each phone and not yet accepted. */
    private static final Map<String, String> codes = new HashMap<String, String>();
    /** Phones whose code was accepted, until they register or set a new password. */
    private static final Set<String> verified = new HashSet<String>();
    private static final SecureRandom random = new SecureRandom();

    /** The code last sent to this phone and not yet accepted (what the SMS would carry), or null. */
    public static String sentCode(String phone) {
        synchronized (ApiServer.get().store) {
            return codes.get(phone);
        }
    }

    static void register(final ApiServer server) {
        final Store store = server.store;
        // type 1 注册：号码不能已注册；type 2 忘记密码：号码须已注册
        server.register("getCodeNumber", request -> {
            String phone = phone(request);
            String type = request.param("type");
            if ("1".equals(type)) {
                if (store.find(phone) != null) {
                    throw new Refusal("该手机号已注册");
                }
            } else if ("2".equals(type)) {
                if (store.find(phone) == null) {
                    throw new Refusal("该手机号未注册");
                }
            } else {
                throw new Refusal("参数错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[sms] " + phone + " code " + code);
            return reply("message", "验证码已发送");
        });
        server.register("submitCode", request -> {
            String phone = phone(request);
            String code = request.param("code");
            if (code == null || code.trim().isEmpty()) {
                throw new Refusal("验证码不能为空");
            }
            if (!codes.containsKey(phone)) {
                throw new Refusal("请先获取验证码");
            }
            if (!codes.get(phone).equals(code.trim())) {
                throw new Refusal("验证码错误");
            }
            codes.remove(phone);
            verified.add(phone);
            return reply("message", "验证成功");
        });
        server.register("getRegister", request -> {
            String phone = phone(request);
            String password = password(request);
            String invitaCode = request.param("invitaCode");
            if (store.find(phone) != null) {
                throw new Refusal("该手机号已注册");
            }
            if (!verified.contains(phone)) {
                throw new Refusal("请先验证手机号");
            }
            Store.User inviter = null;
            if (invitaCode != null && !invitaCode.trim().isEmpty()) {
                inviter = store.findByInvitaCode(invitaCode.trim());
                if (inviter == null) {
                    throw new Refusal("邀请码不存在");
                }
            }
            verified.remove(phone);
            Store.User user = store.create(phone, password);
            if (inviter != null) {
                user.inviter = inviter.userName;
                store.credit(inviter, 1, INVITE_BEANS, false, "邀请", "邀请好友" + phone + "注册", user);
            }
            return reply("message", "注册成功");
        });
        // 忘记密码（验证码已通过的号码）或已登录用户修改密码（ParamUtil 的 token 证明原密码）
        server.register("updatePwd", request -> {
            String phone = request.param("username");
            String password = password(request);
            Store.User user = store.find(phone);
            if (user == null) {
                throw new Refusal("该手机号未注册");
            }
            if (!verified.remove(phone) && !user.loggedIn) {
                throw new Refusal("请先验证手机号");
            }
            user.password = password;
            return reply("message", "密码修改成功");
        });
        // type 1 使用帮助，2 关于我们，3 服务协议；不需要登录
        server.register("getHelp", request -> {
            int type;
            try {
                type = Integer.parseInt(String.valueOf(request.param("type")));
            } catch (NumberFormatException e) {
                type = 0;
            }
            if (type < 1 || type > 3) {
                throw new Refusal("参数错误");
            }
            JsonObject texts = store.data("help").getAsJsonObject();
            return reply("helpAbout", reply("content", texts.get(HELP_KEYS[type]).getAsString()));
        });
    }

    private static String phone(Request request) throws Refusal {
        String phone = request.param("username");
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) {
            throw new Refusal("手机号格式不正确");
        }
        return phone;
    }

    private static String password(Request request) throws Refusal {
        String password = request.param("password");
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Refusal("密码不能小于6位，大于16位");
        }
        return password;
    }
}
