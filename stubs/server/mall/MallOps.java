/*
 * Server replacement of the shop backend, for tests and tries: the member-side operations
 * (sessions, login, captcha and SMS codes, registration, passwords, profile, addresses and areas,
 * invoice profiles, coupons, fund account, invitations, purchase requests), each computed from
 * MallState. Catalogue, cart and orders are in MallShop.
 */
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static mall.MallState.*;

class MallOps {
    private final MallState st;
    final MallShop shop;

    MallOps(MallState st) {
        this.st = st;
        this.shop = new MallShop(st);
    }

    /** Reply of the operation at this path (lower case), or null when there is none. */
    JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/app/appsessionidget": return ok(st.newSession(null).id);
            case "/user/appautologin": return autoLogin(p);
            case "/user/login": return login(p);
            case "/user/logout": return logout(p);
            case "/user/getvalidatecode": return captcha(p);
            case "/user/checkimagecode": return checkCaptcha(p);
            case "/user/sendvercode": return sendSms(p, false);
            case "/user/findpwsendvercode": return sendSms(p, true);
            case "/user/verificationcode": return checkSms(p);
            case "/user/registeruser": return register(p);
            case "/user/forgotpwd": return forgotPwd(p);
            case "/user/modifypwd": return modifyPwd(p);
            case "/user/getloginmember": return profile(p);
            case "/user/updateuserinfoandimg": return updateProfile(p);
            case "/user/receiverget": return addresses(p);
            case "/user/addmemberreceiver": return saveAddress(p);
            case "/user/delmemberreceiver": return deleteAddress(p);
            case "/user/modifydefaultreceiver": return defaultAddress(p);
            case "/user/basearealistgetfromareaid": return areaList(p);
            case "/user/baseareanamegetfromareaid": return areaName(p);
            case "/order/getmemberinvoicefrommemberid": return paperInvoice(p);
            case "/order/getmembereinvoicefrommemberid": return eInvoice(p);
            case "/order/addmembereinvoice": return saveInvoice(p, "EInvoice");
            case "/order/addmemberinvoice": return saveInvoice(p, "Auth");
            case "/user/membergifttokenlistget": return coupons(p);
            case "/user/gifttokengiveout": return claimCoupon(p);
            case "/user/getorderoutstockaddpriceamount": return balance(p);
            case "/user/getorderoutstockaddpricelist": return accountList(p);
            case "/user/membershareinfoget": return invites(p);
            case "/user/getmemberneedlist": return needs(p);
            case "/user/memberneedcreate": return createNeed(p);
            case "/user/memberneeddel": return cancelNeed(p);
            default: return shop.route(path, p);
        }
    }

    // ---- A. sessions, login, registration, passwords, profile ----

    static JsonObject user(JsonObject m) {
        return obj("ID", s(m, "ID"), "MemberID", s(m, "MemberID"), "MemberRealName", s(m, "MemberRealName"),
                "Mobile", s(m, "Mobile"), "CompanyName", s(m, "CompanyName"), "LinkMan", s(m, "LinkMan"), "EMail", s(m, "EMail"),
                "MemberCode", s(m, "MemberCode"), "HeadImage", s(m, "HeadImage"), "IsLiQun", s(m, "IsLiQun"),
                "MemberType", s(m, "MemberType"), "MemberCompanyType", s(m, "MemberCompanyType"),
                "AuditTime", dateTime(l(m, "AuditTime")), "AuditRemark", s(m, "AuditRemark"), "CompanyAreaID", s(m, "CompanyAreaID"),
                "CompanyAddr", s(m, "CompanyAddr"), "BusinessRegNum", s(m, "BusinessRegNum"), "CreateTime", dateTime(l(m, "CreateTime")),
                "LastLoginTime", dateTime(l(m, "LastLoginTime")), "LastOrderTime", "", "LoginCount", "" + l(m, "LoginCount"));
    }

    private JsonObject loggedIn(JsonObject m, String appId) {
        MallState.Session ss = st.newSession(s(m, "ID"));
        if (!appId.isEmpty()) {
            ss.appId = appId;
            st.devices.put(appId, s(m, "ID"));
        }
        m.addProperty("LastLoginTime", now());
        m.addProperty("LoginCount", l(m, "LoginCount") + 1);
        JsonObject r = obj("Success", 1, "SessionID", ss.id);
        r.add("Result", user(m));
        return r;
    }

    private JsonObject autoLogin(Map<String, String> p) {
        String appId = MallMedia.appId(p.getOrDefault("AppInfo", ""));
        JsonObject m = appId.isEmpty() ? null : st.memberById(st.devices.get(appId));
        if (m == null || !"O".equals(s(m, "AuditState"))) {
            return fail("自动登录失败，请重新登录");
        }
        return loggedIn(m, appId);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject m = st.memberByLogin(p.getOrDefault("MemberID", ""));
        if (m == null || !s(m, "Pwd").equals(p.get("Pwd"))) {
            return fail("用户名或密码错误");
        }
        if ("N".equals(s(m, "AuditState"))) {
            return obj("Success", -1, "Result", "注册信息正在审核中");
        }
        if ("B".equals(s(m, "AuditState"))) {
            return obj("Success", -2, "Result", "注册信息未通过审核：" + s(m, "AuditRemark"), "SessionID", st.newSession(s(m, "ID")).id);
        }
        return loggedIn(m, MallMedia.appId(p.getOrDefault("AppInfo", "")));
    }

    private JsonObject logout(Map<String, String> p) {
        MallState.Session ss = st.sessions.remove(p.get("SessionID"));
        if (ss != null && !ss.appId.isEmpty()) {
            st.devices.remove(ss.appId);
        }
        return ok("退出成功");
    }

    private JsonObject captcha(Map<String, String> p) {
        MallState.Session ss = st.session(p);
        if (ss == null) {
            return fail("会话已失效，请重新获取验证码");
        }
        ss.captcha = st.digits(4);
        st.lastCaptcha = ss.captcha;
        return ok(Base64.getEncoder().encodeToString(MallMedia.captchaPng(ss.captcha)));
    }

    private JsonObject checkCaptcha(Map<String, String> p) {
        MallState.Session ss = st.session(p);
        if (ss == null || ss.captcha.isEmpty() || !ss.captcha.equalsIgnoreCase(p.getOrDefault("VerCode", "").trim())) {
            return fail("验证码不正确");
        }
        return ok("验证码正确");
    }

    private JsonObject sendSms(Map<String, String> p, boolean forgot) {
        MallState.Session ss = st.session(p);
        String phone = p.getOrDefault("Phone", "").trim();
        if (ss == null) {
            return fail("会话已失效，请返回重试");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        boolean known = st.memberByLogin(phone) != null;
        if (!forgot && known) {
            return fail("当前账号已注册!");
        }
        if (forgot && !known) {
            return fail("该手机号尚未注册");
        }
        String code = st.digits(6);
        ss.sms.put(phone, code);
        st.smsLog.put(phone, code);
        System.out.println("[mall] SMS code for " + phone + ": " + code);
        return ok("发送成功");
    }

    private JsonObject checkSms(Map<String, String> p) {
        MallState.Session ss = st.session(p);
        String phone = p.getOrDefault("Phone", "").trim();
        if (ss == null || !p.getOrDefault("VerCode", "").trim().equals(ss.sms.get(phone))) {
            return fail("短信验证码不正确");
        }
        ss.verified.add(phone);
        return ok("验证成功");
    }

    private JsonObject register(Map<String, String> p) {
        MallState.Session ss = st.session(p);
        String phone = p.getOrDefault("Phone", "").trim();
        if (ss == null || !ss.verified.contains(phone)) {
            return fail("请先完成手机号验证");
        }
        if (st.memberByLogin(phone) != null) {
            return fail("当前账号已注册!");
        }
        if (p.getOrDefault("Pwd", "").isEmpty()) {
            return fail("请输入密码");
        }
        String type = p.getOrDefault("MemberCompanyType", "6").trim();
        boolean review = !"6".equals(type);   // units are reviewed; a private buyer may log in at once
        JsonObject m = obj("ID", st.nextId("M"), "MemberID", phone, "Pwd", p.get("Pwd"), "Mobile", phone,
                "MemberRealName", clean(p.get("ContactPerson")), "LinkMan", clean(p.get("ContactPerson")), "EMail", clean(p.get("ContactEmail")),
                "CompanyName", clean(p.get("CompanyName")), "CompanyAddr", clean(p.get("CompanyAddr")), "CompanyAreaID", clean(p.get("CompanyAreaID")),
                "BusinessRegNum", clean(p.get("BusinessRegNum")), "MemberCompanyType", type, "MemberType", "1", "IsLiQun", "0", "HeadImage", "",
                "AuditState", review ? "N" : "O", "AuditRemark", "", "CreateTime", now(), "InvitedBy", "");
        m.addProperty("MemberCode", s(m, "ID"));
        String code = p.getOrDefault("RegInvitationCode", "").trim();
        for (JsonObject inviter : st.members) {
            if (!code.isEmpty() && (code.equalsIgnoreCase(s(inviter, "ID")) || code.equalsIgnoreCase(s(inviter, "MemberCode"))
                    || code.equals(s(inviter, "Mobile")))) {
                m.addProperty("InvitedBy", s(inviter, "ID"));
                arr(inviter, "Invites").add(obj("Mobile", phone, "RegisterTime", now(), "Ordered", false));
                break;
            }
        }
        st.members.add(m);
        ss.verified.remove(phone);
        return obj("Success", review ? 1 : 2, "Result", review ? "注册信息已提交，请等待审核" : "注册成功，请登录");
    }

    private JsonObject forgotPwd(Map<String, String> p) {
        MallState.Session ss = st.session(p);
        String phone = p.getOrDefault("phone", "").trim();
        JsonObject m = st.memberByLogin(phone);
        if (ss == null || m == null || !ss.verified.contains(phone)) {
            return fail("请先完成短信验证");
        }
        if (p.getOrDefault("NewPwd", "").isEmpty()) {
            return fail("请输入新密码");
        }
        m.addProperty("Pwd", p.get("NewPwd"));
        ss.verified.remove(phone);
        return ok("修改成功");
    }

    private JsonObject modifyPwd(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        if (!s(m, "Pwd").equals(p.get("OldPwd"))) {
            return fail("原密码不正确");
        }
        if (p.getOrDefault("NewPwd", "").isEmpty()) {
            return fail("请输入新密码");
        }
        m.addProperty("Pwd", p.get("NewPwd"));
        return ok("修改成功");
    }

    private JsonObject profile(Map<String, String> p) {
        JsonObject m = st.member(p);
        return m == null ? noLogin() : ok(user(m));
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        String id = p.getOrDefault("MemberID", "");
        if (!id.isEmpty() && !id.equals(s(m, "ID"))) {
            return fail("会员信息不一致，请刷新后重试");
        }
        m.addProperty("CompanyName", clean(p.get("CompanyName")));
        m.addProperty("LinkMan", clean(p.get("MemberRealName")));
        m.addProperty("MemberRealName", clean(p.get("MemberRealName")));
        m.addProperty("EMail", clean(p.get("ContactEmail")));
        String file = p.getOrDefault("appfile", "");
        if (!file.isEmpty()) {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(file);
                String path = "upload/head/" + s(m, "ID") + "_" + st.nextId("") + (bytes.length > 1 && bytes[0] == (byte) 0xFF ? ".jpg" : ".png");
                st.uploads.put("/" + path, bytes);
                m.addProperty("HeadImage", path);
            } catch (IllegalArgumentException e) {
                return fail("头像图片无法识别");
            }
        }
        return ok(user(m));
    }

    // ---- G. addresses and areas ----

    private JsonObject addressJson(JsonObject m, JsonObject a) {
        return obj("ID", s(a, "ID"), "MemberID", s(m, "ID"), "ReceiveMan", s(a, "ReceiveMan"), "ReceiveMobile", s(a, "ReceiveMobile"),
                "ReceiveAreaID", s(a, "ReceiveAreaID"), "AreaName", st.areaName(s(a, "ReceiveAreaID")), "ReceiveAddr", s(a, "ReceiveAddr"),
                "IsDefault", b(a, "IsDefault"), "DelFlag", false, "AuditState", s(a, "AuditState"), "AuditRemark", s(a, "AuditRemark"),
                "AuditTime", netDate(l(a, "AuditTime")));
    }

    private JsonObject addresses(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : list(m, "Addresses")) {
            out.add(addressJson(m, a));
        }
        return ok(out);
    }

    private JsonObject saveAddress(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        String man = clean(p.get("ReceiveMan"));
        String addr = clean(p.get("ReceiveAddr"));
        String mobile = clean(p.get("ReceiveMobile"));
        String area = clean(p.get("ReceiveAreaID"));
        if (man.isEmpty() || addr.isEmpty() || mobile.isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        if (!st.areas.containsKey(area)) {
            return fail("请选择所在地区");
        }
        JsonObject a = find(m, "Addresses", "ID", p.getOrDefault("id", ""));
        if (a == null) {
            if (arr(m, "Addresses").size() >= 10) {
                return fail("最多只能添加10个收货地址");
            }
            boolean first = true;
            for (JsonObject x : list(m, "Addresses")) {
                first &= !b(x, "IsDefault");
            }
            a = obj("ID", st.nextId("AD"), "IsDefault", first);
            arr(m, "Addresses").add(a);
        }
        a.addProperty("ReceiveMan", man);
        a.addProperty("ReceiveAddr", addr);
        a.addProperty("ReceiveMobile", mobile);
        a.addProperty("ReceiveAreaID", area);
        a.addProperty("AuditState", "o");
        a.addProperty("AuditRemark", "");
        a.addProperty("AuditTime", now());
        return ok("操作成功");
    }

    private JsonObject deleteAddress(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject a = find(m, "Addresses", "ID", p.getOrDefault("ReceiveID", ""));
        if (a == null) {
            return fail("删除失败");
        }
        arr(m, "Addresses").remove(a);
        if (b(a, "IsDefault")) {
            for (JsonObject x : list(m, "Addresses")) {
                if ("o".equals(s(x, "AuditState"))) {
                    x.addProperty("IsDefault", true);
                    break;
                }
            }
        }
        return ok("删除成功");
    }

    private JsonObject defaultAddress(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject a = find(m, "Addresses", "ID", p.getOrDefault("ReceiveID", ""));
        if (a == null || !"o".equals(s(a, "AuditState"))) {
            return fail(a == null ? "地址不存在" : "该地址未通过审核，不能设为默认");
        }
        for (JsonObject x : list(m, "Addresses")) {
            x.addProperty("IsDefault", x == a);
        }
        return ok("设置成功");
    }

    private JsonObject areaList(Map<String, String> p) {
        String parent = p.getOrDefault("AreaID", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject a : st.areas.values()) {
            if (s(a, "FID").equals(parent)) {
                out.add(obj("ID", s(a, "ID"), "AreaName", s(a, "AreaName")));
            }
        }
        return ok(out);
    }

    private JsonObject areaName(Map<String, String> p) {
        String name = st.areaName(p.getOrDefault("AreaID", "").trim());
        return name.isEmpty() ? fail("地区不存在") : ok(name);
    }

    // ---- H. invoice profiles ----

    private static final String[] INVOICE_KEYS = {"CompanyName", "NaShuiRenCode", "RegAddr", "RegTel", "BankName", "BankNumber"};

    private JsonObject invoiceJson(JsonObject m, String kind) {
        JsonObject inv = m.has(kind) ? m.getAsJsonObject(kind) : new JsonObject();
        JsonObject r = obj("ID", s(inv, "ID"), "MemberID", s(m, "ID"));
        for (String k : INVOICE_KEYS) {
            r.addProperty(k, s(inv, k));
        }
        if ("Auth".equals(kind)) {
            r.addProperty("InvoiceType", s(inv, "InvoiceType"));
        }
        r.addProperty("CreateTime", dateTime(l(inv, "CreateTime")));
        return r;
    }

    /** H1 is cached by the app when the reply says Success 1: it is sent without that key, so it stays fresh. */
    private JsonObject paperInvoice(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject r = new JsonObject();
        r.add("Result", invoiceJson(m, "Auth"));
        return r;
    }

    private JsonObject eInvoice(Map<String, String> p) {
        JsonObject m = st.member(p);
        return m == null ? noLogin() : ok(invoiceJson(m, "EInvoice"));
    }

    private JsonObject saveInvoice(Map<String, String> p, String kind) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        if (clean(p.get("CompanyName")).isEmpty()) {
            return fail("请填写发票抬头");
        }
        JsonObject inv = m.has(kind) ? m.getAsJsonObject(kind) : null;
        boolean changed = inv == null || !s(inv, "CompanyName").equals(clean(p.get("CompanyName")))
                || !s(inv, "NaShuiRenCode").equals(clean(p.get("NaShuiRenCode")));
        if (inv == null) {
            inv = obj("ID", st.nextId("Auth".equals(kind) ? "INV" : "EIV"), "CreateTime", now());
            m.add(kind, inv);
        }
        for (String k : INVOICE_KEYS) {
            inv.addProperty(k, clean(p.get(k)));
        }
        if ("Auth".equals(kind) && changed) {
            inv.addProperty("InvoiceType", "1");   // new or changed VAT data waits for certification ("2")
        }
        return ok(invoiceJson(m, kind));
    }

    // ---- I. coupons, fund account, invitations, purchase requests ----

    static boolean expired(JsonObject c) {
        return l(c, "EndTime") < now();
    }

    static JsonObject couponJson(JsonObject m, JsonObject c) {
        return obj("ID", s(c, "ID"), "GiftTokenName", s(c, "GiftTokenName"), "MemberID", s(m, "ID"),
                "BeginTime", dateTime(l(c, "BeginTime")), "EndTime", dateTime(l(c, "EndTime")), "UseAmount", s(c, "UseAmount"),
                "UseTime", dateTime(l(c, "UseTime")),
                "Amount", num(d(c, "Amount")), "Balance", num(d(c, "Balance")), "UseFlag", b(c, "UseFlag"), "Cost", s(c, "Cost"),
                "UseRange", s(c, "UseRange"), "UseType", (int) d(c, "UseType"));
    }

    private JsonObject coupons(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        String used = p.getOrDefault("UsedFlag", "");
        String timeout = p.getOrDefault("TimeoutFlag", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list(m, "Coupons")) {
            boolean u = b(c, "UseFlag");
            boolean x = expired(c);
            if ("1".equals(used) ? u : "1".equals(timeout) ? !u && x : !u && !x) {
                rows.add(couponJson(m, c));
            }
        }
        return ok(array(page(rows, toInt(p.getOrDefault("PageNo", "1"), 1), 10)));
    }

    private JsonObject claimCoupon(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject g = null;
        for (JsonObject x : list(st.data, "giveOuts")) {
            if (s(x, "ID").equalsIgnoreCase(p.getOrDefault("GiftTokenGiveOutMasterID", "").trim())) {
                g = x;
            }
        }
        if (g == null) {
            return fail("优惠券活动不存在或已结束");
        }
        if (find(m, "Coupons", "GiveOutID", s(g, "ID")) != null) {
            return fail("您已领取过该优惠券");
        }
        arr(m, "Coupons").add(obj("ID", st.nextId("CP"), "GiveOutID", s(g, "ID"), "GiftTokenName", s(g, "GiftTokenName"),
                "Amount", d(g, "Amount"), "Balance", d(g, "Amount"), "UseAmount", s(g, "UseAmount"), "UseRange", s(g, "UseRange"),
                "UseType", d(g, "UseType"), "BeginTime", now(), "EndTime", now() + (long) d(g, "ValidDays") * DAY,
                "UseFlag", false, "UseTime", "", "Cost", "0"));
        return ok("领取成功");
    }

    /** Amount owed on the fund account: advances less repayments and deductions. */
    static double balance(JsonObject m) {
        double sum = 0;
        for (JsonObject a : list(m, "Account")) {
            double v = d(a, "OutStockAddPrice");
            sum += v >= 0 && b(a, "PayFlag") ? -v : v;
        }
        return sum;
    }

    private JsonObject balance(Map<String, String> p) {
        JsonObject m = st.member(p);
        return m == null ? noLogin() : ok(money(balance(m)));
    }

    private JsonObject accountList(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> rows = list(m, "Account");
        rows.sort(Comparator.comparingLong((JsonObject a) -> l(a, "CreateTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, toInt(p.getOrDefault("PageNo", "1"), 1), toInt(p.getOrDefault("PageSize", "10"), 10))) {
            out.add(obj("ID", s(a, "ID"), "MemberID", s(m, "ID"), "OrderID", s(a, "OrderID"), "OrderBackID", s(a, "OrderBackID"),
                    "CreateTime", dateTime(l(a, "CreateTime")), "OutStockAddPrice", num(d(a, "OutStockAddPrice")), "PayFlag", b(a, "PayFlag")));
        }
        JsonObject r = new JsonObject();
        r.add("ModelList", out);
        return ok(r);
    }

    private JsonObject invites(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonArray share = new JsonArray();
        int gift = 0;
        for (JsonObject i : list(m, "Invites")) {
            String phone = s(i, "Mobile");
            gift += b(i, "Ordered") ? 1 : 0;
            share.add(obj("Mobile", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                    "ShareGiftTokenTime", b(i, "Ordered") ? dateTime(l(i, "ShareGiftTokenTime")) : ""));
        }
        JsonObject r = obj("Total", "" + share.size(), "IsGift", "" + gift);
        r.add("ShareList", share);
        return ok(r);
    }

    private JsonObject needs(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        String state = p.getOrDefault("State", "");
        String del = p.getOrDefault("DelFlag", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : list(m, "Needs")) {
            if ((state.isEmpty() || state.equals(s(n, "NeedState"))) && (del.isEmpty() || del.equalsIgnoreCase("" + b(n, "DelFlag")))) {
                rows.add(n);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(n -> l(n, "CreateTime"));
        rows.sort("ASC".equalsIgnoreCase(p.get("Order")) ? byTime : byTime.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : page(rows, toInt(p.getOrDefault("PageNo", "1"), 1), toInt(p.getOrDefault("PageSize", "10"), 10))) {
            out.add(obj("ID", s(n, "ID"), "MemberID", s(m, "ID"), "NeedTitle", s(n, "NeedTitle"), "LinkMan", s(n, "LinkMan"),
                    "LinkTel", s(n, "LinkTel"), "RecieveDate", netDate(l(n, "RecieveDate")), "NeedContent", s(n, "NeedContent"),
                    "NeedState", s(n, "NeedState"), "ReturnContent", s(n, "ReturnContent"), "DelFlag", b(n, "DelFlag")));
        }
        JsonObject r = obj("Success", 1, "Result", "", "TotalCount", rows.size());
        r.add("MemberNeedList", out);
        return r;
    }

    private JsonObject createNeed(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        if (clean(p.get("Title")).isEmpty() || clean(p.get("NeedContent")).isEmpty()) {
            return fail("请填写采购标题和内容");
        }
        long day = parseDay(p.getOrDefault("ReceiveDate", ""));
        arr(m, "Needs").add(obj("ID", st.nextId("ND"), "NeedTitle", clean(p.get("Title")), "LinkMan", clean(p.get("LinkMan")),
                "LinkTel", clean(p.get("LinkTel")), "RecieveDate", day, "NeedContent", clean(p.get("NeedContent")),
                "NeedState", "N", "ReturnContent", "", "DelFlag", false, "CreateTime", now()));
        return ok("发布成功");
    }

    private JsonObject cancelNeed(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject n = find(m, "Needs", "ID", p.getOrDefault("NeedID", ""));
        if (n == null || b(n, "DelFlag") || !"N".equals(s(n, "NeedState"))) {
            return fail("该采购需求不能取消");
        }
        n.addProperty("DelFlag", true);
        return ok("取消成功");
    }
}
