/*
 * Stand-in for the app's backend, part 2: the state (seeded from server/seed.json) and one handler per path
 * the app calls, grouped by area. Plumbing, files and the operator paths' description are in StandInServer.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

final class Api {

    interface Handler {
        /** A JSONObject answer (JSON), a String answer (HTML), or null (404). */
        Object handle(StandInServer.Req r);
    }

    final Map<String, Handler> routes = new HashMap<>();
    /** Uploaded files by their path, /file/up/<id>.<ext>. */
    final Map<String, StandInServer.Upload> uploads = new HashMap<>();
    /** Last SMS code sent to each phone. */
    final Map<String, String> codes = new HashMap<>();
    final JSONObject version;
    final JSONArray cities, brands, series, models, dealers, users, customers, systemAccounts;
    final JSONArray orders, reviews, money, inquiries, offers;
    final JSONArray corrections = new JSONArray(), feedback = new JSONArray();
    private final SecureRandom random = new SecureRandom();

    private static final String[] USER_KEYS = {"id", "image", "name", "phone", "reason", "chat_id", "id_card", "sex",
            "state", "city_id", "business_card", "zan_num", "pinpai_id", "pinpai_name", "commission", "dealer_id",
            "emp_card", "create_time", "id_card_reverse", "level", "id_card_positive", "jobs"};

    Api(JSONObject seed) {
        version = seed.getJSONObject("version");
        cities = seed.getJSONArray("cities");
        cities.sort(Comparator.comparing(c -> ((JSONObject) c).getString("city_spell")));
        brands = seed.getJSONArray("brands");
        brands.sort(Comparator.comparing(b -> ((JSONObject) b).getString("spell")));
        series = seed.getJSONArray("series");
        models = seed.getJSONArray("models");
        models.sort(Comparator.comparing((Object m) -> ((JSONObject) m).getDoubleValue("pai_liang"))
                .thenComparing(m -> ((JSONObject) m).getDoubleValue("zui_da_ma_li"))
                .thenComparing(m -> ((JSONObject) m).getString("jin_qi_xing_shi"))
                .thenComparing(m -> ((JSONObject) m).getIntValue("id")));
        dealers = seed.getJSONArray("dealers");
        for (JSONObject d : all(dealers)) {
            JSONArray cpps = new JSONArray();
            for (Object pair : d.getJSONArray("cpps")) {
                String[] ids = pair.toString().split("-");
                cpps.add(cpp(ids[0], null, ids.length > 1 ? ids[1] : "0", null));
            }
            d.put("cpps", cpps);
            // Every seeded dealer gets this same fixed creation time, whatever the seed holds.
            d.put("create_time", "1451606400000");
        }
        users = seed.getJSONArray("advisers");
        customers = seed.getJSONArray("customers");
        systemAccounts = seed.getJSONArray("system_accounts");
        orders = seed.getJSONArray("orders");
        reviews = seed.getJSONArray("reviews");
        money = seed.getJSONArray("commission_records");
        inquiries = seed.getJSONArray("inquiries");
        offers = seed.getJSONArray("offers");

        // accounts and sign-up
        routes.put("/smsserver.x", this::sendSms);
        routes.put("/app-server/ams/verifyPhone.x", this::verifyPhone);
        routes.put("/app-server/ams/login.x", this::login);
        routes.put("/app-server/api/updateUser.x", this::updateUser);
        routes.put("/app-server/api/uploadImage.x", this::uploadImage);
        routes.put("/aichetong-server/ams/uploadImage.x", this::uploadImage);
        routes.put("/aichetong-server/ams/updateHead.x", this::updateHead);
        routes.put("/aichetong-server/ams/getConInfoById.x", this::getUser);
        routes.put("/aichetong-server/ams/updatePass.x", this::updatePass);
        routes.put("/aichetong-server/ams/validatePass.x", this::validatePass);
        routes.put("/aichetong-server/ams/updatePhone.x", this::updatePhone);
        routes.put("/chat/gettoken.x", this::chatToken);
        routes.put("/zsmc3_getDealerConsultantByDcId.x", this::systemAccount);
        routes.put("/zsmc2/userExt/getMyByUid.x", this::customer);
        // money
        routes.put("/aichetong-server/ams/getCommRecord.x", this::commissionRecords);
        routes.put("/aichetong-server/ams/bindAlipayAcc.x", this::bindAlipay);
        routes.put("/aichetong-server/ams/verifiWithPass.x", this::verifyWithdrawPass);
        routes.put("/aichetong-server/ams/withdrawals.x", this::withdraw);
        // dealers, cities, brands
        routes.put("/app-server/dealer/getDealerByCppCity.x", this::dealersByBrandCity);
        routes.put("/aichetong-server/dealer/getbyid.x", this::dealerById);
        routes.put("/aichetong-server/dealer/addDealer.x", this::addDealer);
        routes.put("/aichetong-server/dealer/updateDealer.x", this::updateDealer);
        routes.put("/aichetong-server/dealer/errorCorrection.x", this::errorCorrection);
        routes.put("/city/getAllCity.x", r -> ok(mapAll(all(cities), this::cityJson)));
        routes.put("/city/getCityByName.x", this::cityByName);
        routes.put("/getaichetong/car/pinpai_hot.x", this::brandsHot);
        routes.put("/get/car/vendor.x", this::vendors);
        routes.put("/get/car/pinpai/detail.x", this::seriesOfBrand);
        // orders, reviews, inquiries, offers
        routes.put("/app-server/ams/orderReserve.x", this::orderList);
        routes.put("/app-server/ams/order_info.x", this::orderInfo);
        routes.put("/aichetong-server/ams/getConReviewsByDcid.x", this::reviewList);
        routes.put("/app-server/offer/getRecordInfo.x", this::inquiryList);
        routes.put("/app-server/offer/conOffer.x", this::inquiryOffer);
        routes.put("/aichetong-server/offer/getPinPaiDetail.x", this::priceSeries);
        routes.put("/aichetong-server/offer/getCarDetail.x", this::priceModels);
        routes.put("/aichetong-server/offer/updateOfferInfo.x", this::updateOffer);
        // other
        routes.put("/m_version.x", this::version);
        routes.put("/aichetong-server/app/directions.x", r -> DIRECTIONS);
        routes.put("/zsmc2/opinionFeedback/add.x", this::feedback);
        // operator (not called by the app)
        routes.put("/operator/review", this::operatorReview);
        routes.put("/operator/sms", this::operatorSms);
        routes.put("/operator/dealer", this::operatorDealer);
    }

    // ---------------------------------------------------------------- accounts and sign-up

    private Object sendSms(StandInServer.Req r) {
        byte[] msg;
        try {
            msg = Base64.getMimeDecoder().decode(r.s("msg"));
        } catch (IllegalArgumentException e) {
            return fail("短信请求格式错误");
        }
        if (msg.length == 0 || !md5(msg).equals(r.s("sign"))) {
            return fail("短信请求签名错误");
        }
        String phone;
        try {
            phone = JSON.parseObject(new String(msg, StandardCharsets.UTF_8)).getString("phone");
        } catch (RuntimeException e) {
            return fail("短信请求格式错误");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        String type = r.s("type");
        if (type.equals("1") && userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (type.equals("2") && userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed to standard output and kept in codes, where /operator/sms can
        // read it; no text message is sent.
        System.out.println("SMS to " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private Object verifyPhone(StandInServer.Req r) {
        String phone = r.s("phone"), pass = r.s("pass"), type = r.s("type");
        if (!codeMatches(phone, r.s("code"))) {
            return fail("验证码错误");
        }
        JSONObject u = userByPhone(phone);
        if (type.isEmpty()) {
            if (u != null) {
                return fail("该手机号已注册");
            }
            if (pass.length() < 6) {
                return fail("密码不能少于6位");
            }
            u = new JSONObject(true);
            int id = nextId(users);
            u.put("id", id);
            u.put("phone", phone);
            u.put("pass", pass);
            u.put("with_pass", "");
            u.put("alipay_acc", "");
            u.put("commission", 0);
            u.put("with_state", 0);
            u.put("with_money", 0);
            u.put("name", "");
            u.put("chat_id", "dc" + id);
            u.put("image", "/file/a/head/dc" + id + ".png");
            u.put("dealer_id", 0);
            u.put("state", 0);
            u.put("reason", "");
            u.put("level", 1);
            u.put("create_time", now());
            users.add(u);
            codes.remove(phone);
            r.loginAs = id;
            return ok(userJson(u));
        }
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (type.equals("1")) {
            if (pass.length() < 6) {
                return fail("密码不能少于6位");
            }
            u.put("pass", pass);
        } else if (type.equals("2")) {
            if (!pass.matches("\\d{6}")) {
                return fail("提现密码须为6位数字");
            }
            u.put("with_pass", pass);
        } else {
            return fail("参数错误");
        }
        codes.remove(phone);
        return ok("密码已重置");
    }

    private Object login(StandInServer.Req r) {
        JSONObject u = userByPhone(r.s("phone"));
        if (u == null || !u.getString("pass").equals(r.s("pass"))) {
            return fail("手机号或密码错误");
        }
        r.loginAs = u.getIntValue("id");
        return ok(userJson(u));
    }

    private Object updateUser(StandInServer.Req r) {
        JSONObject u = find(users, "id", r.me);
        if (u == null) {
            return fail("请先登录");
        }
        if (r.s("name").isEmpty() || r.s("idCard").isEmpty()) {
            return fail("请填写姓名和身份证号");
        }
        u.put("name", r.s("name"));
        u.put("id_card", r.s("idCard"));
        for (String k : new String[]{"id_card_positive", "id_card_reverse", "pinpai_name", "dealer_name", "business_card", "emp_card"}) {
            u.put(k, r.s(k));
        }
        u.put("city_id", r.i(0, "city_id"));
        u.put("pinpai_id", r.i(0, "pinpai_id"));
        u.put("dealer_id", r.i(0, "dealer_id"));
        u.put("state", 0);
        u.put("reason", "");
        return ok(userJson(u));
    }

    private Object uploadImage(StandInServer.Req r) {
        StandInServer.Upload f = r.files.containsKey("image") ? r.files.get("image")
                : r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (f == null || f.bytes.length == 0) {
            return fail("没有收到图片");
        }
        return ok(store(f));
    }

    private String store(StandInServer.Upload f) {
        String name = f.fileName.toLowerCase();
        String ext = name.matches(".*\\.(png|jpg|jpeg|gif|webp)$") ? name.substring(name.lastIndexOf('.') + 1)
                : f.contentType.equals("image/png") ? "png" : "jpg";
        String path = "/file/up/" + (uploads.size() + 1) + "." + ext;
        uploads.put(path, f);
        return path;
    }

    private Object updateHead(StandInServer.Req r) {
        JSONObject u = userOf(r, "id");
        if (u == null) {
            return fail("用户不存在");
        }
        StandInServer.Upload f = r.files.get("image");
        if (f == null || f.bytes.length == 0) {
            return fail("没有收到图片");
        }
        String path = store(f);
        u.put("image", path);
        return ok(path);
    }

    private Object getUser(StandInServer.Req r) {
        JSONObject u = userOf(r, "id");
        return u == null ? fail("用户不存在") : ok(userJson(u));
    }

    private Object updatePass(StandInServer.Req r) {
        JSONObject u = find(users, "id", r.me);
        if (u == null) {
            return fail("请先登录");
        }
        if (!u.getString("pass").equals(r.s("pass"))) {
            return fail("原密码错误");
        }
        if (r.s("newPass").length() < 6) {
            return fail("新密码不能少于6位");
        }
        u.put("pass", r.s("newPass"));
        return ok("修改成功");
    }

    private Object validatePass(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        return u.getString("pass").equals(r.s("pass")) ? ok("验证成功") : fail("登录密码错误");
    }

    private Object updatePhone(StandInServer.Req r) {
        JSONObject u = userOf(r, "id");
        String phone = r.s("phone");
        if (u == null) {
            return fail("用户不存在");
        }
        if (!codeMatches(phone, r.s("code"))) {
            return fail("验证码错误");
        }
        JSONObject other = userByPhone(phone);
        if (other != null && other != u) {
            return fail("该手机号已被使用");
        }
        u.put("phone", phone);
        codes.remove(phone);
        return ok("修改成功");
    }

    /** The token rule shared with the IM stand-in: uid + "." + md5hex(uid + ":adviser-im"). */
    private Object chatToken(StandInServer.Req r) {
        String uid = r.s("uid");
        if (uid.isEmpty()) {
            return fail("缺少用户id");
        }
        JSONObject result = new JSONObject(true);
        result.put("token", uid + "." + md5((uid + ":adviser-im").getBytes(StandardCharsets.UTF_8)));
        result.put("code", 200);
        result.put("userId", uid);
        JSONObject info = new JSONObject();
        info.put("result", result);
        return ok(info);
    }

    private Object systemAccount(StandInServer.Req r) {
        String id = r.s("dcId");
        JSONObject a = find(systemAccounts, "chat_id", id);
        if (a == null) {
            JSONObject u = find(users, "chat_id", id);
            if (u != null) {
                a = new JSONObject(true);
                a.put("image", u.getString("image"));
                a.put("chat_id", id);
                a.put("name", u.getString("name"));
            }
        }
        return a == null ? fail("用户不存在") : ok(a);
    }

    private Object customer(StandInServer.Req r) {
        JSONObject c = find(customers, "uid", r.s("focusUid"));
        return c == null ? fail("用户不存在") : ok(customerJson(c));
    }

    // ---------------------------------------------------------------- money

    private Object commissionRecords(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        List<JSONObject> list = newestFirst(where(money, "dc_id", u.getIntValue("id")));
        JSONObject answer = page(list, r, this::moneyJson);
        answer.put("commission", u.getIntValue("commission"));
        JSONObject alipay = new JSONObject(true);
        alipay.put("with_money", u.getIntValue("with_money"));
        alipay.put("with_state", u.getIntValue("with_state"));
        alipay.put("alipay_acc", str(u, "alipay_acc"));
        answer.put("alipay", alipay);
        return answer;
    }

    private Object bindAlipay(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        String acc = r.s("alipay_acc"), pass = r.s("with_pass");
        if (acc.isEmpty() && pass.isEmpty()) {
            return fail("参数错误");
        }
        if (!pass.isEmpty() && !pass.matches("\\d{6}")) {
            return fail("提现密码须为6位数字");
        }
        if (!acc.isEmpty()) {
            u.put("alipay_acc", acc);
        }
        if (!pass.isEmpty()) {
            u.put("with_pass", pass);
        }
        return ok("保存成功");
    }

    private Object checkWithdrawPass(JSONObject u, String pass) {
        if (u == null) {
            return fail("用户不存在");
        }
        if (str(u, "with_pass").isEmpty()) {
            return fail("您还未设置提现密码");
        }
        return u.getString("with_pass").equals(pass) ? null : fail("提现密码错误");
    }

    private Object verifyWithdrawPass(StandInServer.Req r) {
        Object refused = checkWithdrawPass(userOf(r, "dcid"), r.s("with_pass"));
        return refused != null ? refused : ok("验证成功");
    }

    private Object withdraw(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        Object refused = checkWithdrawPass(u, r.s("with_pass"));
        if (refused != null) {
            return refused;
        }
        if (str(u, "alipay_acc").isEmpty()) {
            return fail("请先绑定支付宝");
        }
        int amount = r.i(-1, "money");
        if (amount <= 0 || !r.s("money").matches("\\d+")) {
            return fail("请输入正确的提现金额");
        }
        if (amount > u.getIntValue("commission")) {
            return fail("提现金额不能超过可提现余额");
        }
        u.put("commission", u.getIntValue("commission") - amount);
        u.put("with_state", 1);
        u.put("with_money", amount);
        JSONObject rec = new JSONObject(true);
        rec.put("id", nextId(money));
        rec.put("dc_id", u.getIntValue("id"));
        rec.put("type", 0);
        rec.put("price", amount);
        rec.put("state", 1);
        rec.put("create_time", now());
        money.add(rec);
        return ok("提现申请已提交");
    }

    // ---------------------------------------------------------------- dealers, cities, brands

    private Object dealersByBrandCity(StandInServer.Req r) {
        String brand = r.s("cppId");
        int city = r.i(-1, "cityId");
        JSONArray list = new JSONArray();
        for (JSONObject d : all(dealers)) {
            boolean visible = d.getIntValue("audit") == 1 || (r.me != 0 && d.getIntValue("dc_id") == r.me);
            boolean sells = false;
            for (JSONObject c : all(d.getJSONArray("cpps"))) {
                sells |= c.getString("first_cpp_id").equals(brand);
            }
            if (visible && sells && d.getIntValue("city_id") == city) {
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"id", "dc_id", "audit", "bizmode_name", "map_lat", "map_lng", "name"}) {
                    o.put(k, d.get(k));
                }
                // Always 0, because no distance from the caller is worked out here.
                o.put("distance", 0);
                list.add(o);
            }
        }
        JSONObject answer = ok(list);
        answer.put("dcid", r.me);
        return answer;
    }

    private Object dealerById(StandInServer.Req r) {
        JSONObject d = find(dealers, "id", r.i(0, "id"));
        if (d == null) {
            return fail("经销商不存在");
        }
        JSONObject answer = ok(dealerJson(d));
        answer.put("cpps", d.getJSONArray("cpps"));
        answer.put("reason", str(d, "reason"));
        return answer;
    }

    private Object addDealer(StandInServer.Req r) {
        JSONObject d = new JSONObject(true);
        d.put("id", nextId(dealers));
        d.put("dc_id", r.me);
        d.put("create_time", now());
        String refused = fillDealer(d, r);
        if (refused != null) {
            return fail(refused);
        }
        dealers.add(d);
        return ok(dealerJson(d));
    }

    private Object updateDealer(StandInServer.Req r) {
        JSONObject d = find(dealers, "id", r.i(0, "id"));
        if (d == null) {
            return fail("经销商不存在");
        }
        if (r.me == 0 || d.getIntValue("dc_id") != r.me) {
            return fail("只能修改自己创建的经销商");
        }
        JSONObject copy = new JSONObject(new HashMap<>(d));
        String refused = fillDealer(copy, r);
        if (refused != null) {
            return fail(refused);
        }
        d.putAll(copy);
        return ok(dealerJson(d));
    }

    /** Fills a dealer from addDealer.x/updateDealer.x params and puts it under review; an error message, or null. */
    private String fillDealer(JSONObject d, StandInServer.Req r) {
        if (r.s("fName").isEmpty() || r.s("name").isEmpty()) {
            return "请输入公司名称和简称";
        }
        if (r.s("lImage").isEmpty()) {
            return "请上传公司营业执照照片";
        }
        int mode = r.i(0, "bmName");
        if (mode != 1 && mode != 2) {
            return "请选择车商类型";
        }
        if (find(cities, "region_id", r.i(0, "cityId")) == null) {
            return "请选择地区";
        }
        if (r.s("addr").isEmpty()) {
            return "请选择公司地址";
        }
        JSONArray cpps = new JSONArray();
        for (String entry : r.s("dealerCpps").split(",")) {
            String[] parts = entry.trim().split("-", 4);
            if (parts[0].isEmpty()) {
                continue;
            }
            boolean child = parts.length == 4 && !parts[2].equals("0") && !parts[2].isEmpty();
            cpps.add(cpp(parts[0], parts.length > 1 ? parts[1] : null, child ? parts[2] : "0", child ? parts[3] : null));
        }
        if (cpps.isEmpty()) {
            return "请选择主营品牌";
        }
        d.put("full_name", r.s("fName"));
        d.put("name", r.s("name"));
        d.put("license_image", r.s("lImage"));
        d.put("bizmode_name", mode);
        d.put("sale_address", r.s("addr"));
        d.put("map_lat", parseDouble(r.s("lat")));
        d.put("map_lng", parseDouble(r.s("lng")));
        d.put("city_id", r.i(0, "cityId"));
        d.put("cpps", cpps);
        d.put("audit", 0);
        d.put("reason", "");
        return null;
    }

    /** A BrandAndChildBranBeen; names not given are looked up (child id "0" = none). */
    private JSONObject cpp(String brandId, String brandName, String childId, String childName) {
        JSONObject b = find(brands, "id", brandId);
        JSONObject c = new JSONObject(true);
        c.put("first_cpp_id", brandId);
        c.put("first_cpp_name", brandName != null ? brandName : b == null ? "" : b.getString("name"));
        JSONObject v = b == null || childId.equals("0") ? null : find(b.getJSONArray("vendors"), "id", childId);
        c.put("sec_cpp_id", childId.equals("0") ? "" : childId);
        c.put("sec_cpp_name", childName != null ? childName : v == null ? "" : v.getString("name"));
        return c;
    }

    private Object errorCorrection(StandInServer.Req r) {
        if (find(dealers, "id", r.i(0, "dealer_id")) == null) {
            return fail("经销商不存在");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入纠错内容");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("dealer_id", r.i(0, "dealer_id"));
        rec.put("dc_id", r.i(0, "dc_id"));
        rec.put("dc_name", r.s("dc_name"));
        rec.put("content", r.s("content"));
        rec.put("create_time", now());
        corrections.add(rec);
        return ok("提交成功");
    }

    private Object cityByName(StandInServer.Req r) {
        JSONObject c = find(cities, "region_name", r.s("name").replace("市", ""));
        return c == null ? fail("该城市暂未开通") : ok(cityJson(c));
    }

    private Object brandsHot(StandInServer.Req r) {
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject b : all(brands)) {
            if (b.getIntValue("hot") > 0) {
                hot.add(b);
            }
        }
        hot.sort(Comparator.comparing(b -> b.getIntValue("hot")));
        JSONArray hotOut = new JSONArray();
        for (JSONObject b : hot) {
            JSONObject o = brandJson(b);
            o.put("hot", "1");
            o.put("displayorder", b.getString("hot"));
            o.put("level", "1");
            o.put("parentId", "0");
            hotOut.add(o);
        }
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (JSONObject b : all(brands)) {
            String letter = b.getString("spell").substring(0, 1).toUpperCase();
            if (group == null || !group.getString("key").equals(letter)) {
                group = new JSONObject(true);
                group.put("key", letter);
                group.put("value", new JSONArray());
                groups.add(group);
            }
            group.getJSONArray("value").add(brandJson(b));
        }
        JSONObject answer = ok("");
        answer.remove("info");
        answer.put("hot", hotOut);
        answer.put("pinpai", groups);
        return answer;
    }

    private Object vendors(StandInServer.Req r) {
        JSONObject b = find(brands, "id", r.s("parentId"));
        return b == null ? fail("品牌不存在") : ok(b.getJSONArray("vendors"));
    }

    private Object seriesOfBrand(StandInServer.Req r) {
        JSONObject b = find(brands, "id", r.s("parentId"));
        if (b == null) {
            return fail("品牌不存在");
        }
        List<JSONObject> list = where(series, "brand", b.getIntValue("id"));
        list.sort(Comparator.comparing(s -> s.getIntValue("vendor")));
        return ok(mapAll(list, s -> {
            JSONObject o = new JSONObject(true);
            o.put("id", s.getString("id"));
            o.put("name", find(b.getJSONArray("vendors"), "id", s.getIntValue("vendor")).getString("name"));
            o.put("alias_name", s.getString("name"));
            o.put("alias_id", s.getString("id"));
            o.put("dealer_price", s.getString("dealer_price"));
            // The same fixed path for every series, with no per-series file name.
            o.put("image", "/file/a/carcover/");
            return o;
        }));
    }

    // ---------------------------------------------------------------- orders, reviews, inquiries, offers

    private Object orderList(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcId", "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        return page(newestFirst(where(orders, "dc_id", u.getIntValue("id"))), r, o -> {
            JSONObject m = find(models, "id", o.getIntValue("model"));
            JSONObject out = new JSONObject(true);
            out.put("id", o.getIntValue("id"));
            out.put("is_invoice", o.getIntValue("is_invoice"));
            out.put("car_detail_name", modelName(m));
            out.put("car_detail_coverimg", cover(m));
            out.put("commission", o.getString("commission"));
            out.put("status", o.getIntValue("status"));
            return out;
        });
    }

    private Object orderInfo(StandInServer.Req r) {
        JSONObject o = find(orders, "id", r.i(0, "crId"));
        if (o == null) {
            return fail("订单不存在");
        }
        JSONObject m = find(models, "id", o.getIntValue("model"));
        JSONObject u = find(users, "id", o.getIntValue("dc_id"));
        JSONObject d = u == null ? null : find(dealers, "id", u.getIntValue("dealer_id"));
        JSONObject c = find(customers, "uid", o.getString("uid"));
        JSONObject out = new JSONObject(true);
        out.put("id", o.getString("id"));
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        out.put("order_number", "DD" + day.format(new Date(o.getLongValue("create_time"))) + String.format("%05d", o.getIntValue("id")));
        out.put("car_detail_id", m.getString("id"));
        // Always 0 for every order.
        out.put("car_validation_id", 0);
        out.put("car_detail_name", modelName(m));
        out.put("car_detail_coverimg", cover(m));
        out.put("jia_ge", m.getIntValue("jia_ge"));
        out.put("deal_price", o.getIntValue("deal_price"));
        for (String k : new String[]{"uid", "create_time", "deposit_gift", "consultant_gift", "platform_gift", "color",
                "commission"}) {
            out.put(k, o.getString(k));
        }
        for (String k : new String[]{"shop_way", "daodian_time", "is_invoice", "status"}) {
            out.put(k, o.getIntValue(k));
        }
        out.put("registration_city", o.getString("city"));
        JSONObject city = find(cities, "region_name", o.getString("city"));
        out.put("registration_city_id", city == null ? "" : city.getString("region_id"));
        out.put("u_nick", c == null ? "" : c.getString("nick"));
        out.put("owner_phone", c == null ? "" : c.getString("phone"));
        if (u != null) {
            JSONObject uj = userJson(u);
            out.put("dc_id", uj.getString("id"));
            out.put("dc_name", uj.getString("name"));
            out.put("dc_image", uj.getString("image"));
            out.put("dc_phone", uj.getString("phone"));
            out.put("service_num", uj.getString("service_num"));
            out.put("service_score", uj.getFloatValue("service_score"));
        }
        if (d != null) {
            out.put("dealer_id", d.getString("id"));
            out.put("dealerName", d.getString("name"));
            out.put("dealerAddress", d.getString("sale_address"));
            out.put("dealerMapLat", d.getDoubleValue("map_lat"));
            out.put("dealerMapLng", d.getDoubleValue("map_lng"));
        }
        JSONObject review = find(reviews, "id", o.getIntValue("review"));
        out.put("dealer_review_id", review == null ? 0 : review.getIntValue("id"));
        if (review != null) {
            JSONObject rc = find(customers, "uid", review.getString("uid"));
            JSONObject rv = new JSONObject(true);
            rv.put("id", review.getString("id"));
            rv.put("uid", review.getString("uid"));
            rv.put("create_time", review.getString("create_time"));
            rv.put("u_image", rc == null ? "" : rc.getString("head"));
            rv.put("u_nick", rc == null ? "" : rc.getString("nick"));
            rv.put("service_attitude", review.getFloatValue("service_attitude"));
            rv.put("content", review.getString("content"));
            rv.put("is_invoice", review.getIntValue("is_invoice"));
            out.put("reviewList", rv);
        }
        return ok(out);
    }

    private Object reviewList(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        return page(newestFirst(where(reviews, "dc_id", u.getIntValue("id"))), r, v -> {
            JSONObject c = find(customers, "uid", v.getString("uid"));
            JSONObject out = new JSONObject(true);
            out.put("id", v.getIntValue("id"));
            out.put("u_image", c == null ? "" : c.getString("head"));
            out.put("u_nick", c == null ? "" : c.getString("nick"));
            out.put("car_detail", modelName(find(models, "id", v.getIntValue("model"))));
            out.put("service_attitude", v.getIntValue("service_attitude"));
            out.put("is_invoice", v.getIntValue("is_invoice"));
            out.put("content", v.getString("content"));
            out.put("uid", v.getIntValue("uid"));
            out.put("create_time", v.getString("create_time"));
            return out;
        });
    }

    private Object inquiryList(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject answer = page(newestFirst(where(inquiries, "dc_id", u.getIntValue("id"))), r, q -> {
            JSONObject m = find(models, "id", q.getIntValue("model"));
            JSONObject s = find(series, "id", m.getIntValue("series"));
            JSONObject c = find(customers, "uid", q.getString("uid"));
            JSONObject out = new JSONObject(true);
            out.put("id", q.getIntValue("id"));
            out.put("state", q.getIntValue("state"));
            out.put("price", q.getIntValue("price"));
            out.put("car_detail_id", m.getIntValue("id"));
            out.put("cpp_detail_id", s.getIntValue("id"));
            out.put("cpp_name", find(brands, "id", s.getIntValue("brand")).getString("name"));
            out.put("cpp_detail_name", modelName(m));
            out.put("nian_xian", m.getIntValue("nian_xian"));
            out.put("pinpai_desc", m.getString("pinpai_desc"));
            out.put("jia_ge", m.getIntValue("jia_ge"));
            out.put("head", c == null ? "" : c.getString("head"));
            out.put("nick", c == null ? "" : c.getString("nick"));
            out.put("create_time", q.getString("create_time"));
            return out;
        });
        answer.put("serverTime", System.currentTimeMillis());
        return answer;
    }

    private Object inquiryOffer(StandInServer.Req r) {
        JSONObject q = find(inquiries, "id", r.i(0, "id"));
        if (q == null) {
            return fail("询价记录不存在");
        }
        if (q.getIntValue("state") != 1) {
            return fail("该询价已结束");
        }
        int offer = money(r.s("offer"));
        if (offer <= 0) {
            return fail("请输入正确的报价");
        }
        q.put("price", offer);
        return ok("报价成功");
    }

    private Object priceSeries(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        int me = u.getIntValue("id");
        return ok(mapAll(where(series, "brand", u.getIntValue("pinpai_id")), s -> {
            List<JSONObject> ms = where(models, "series", s.getIntValue("id"));
            int open = 0;
            for (JSONObject m : ms) {
                open += offerOf(me, m.getIntValue("id")) == null ? 1 : 0;
            }
            JSONObject out = new JSONObject(true);
            out.put("id", s.getIntValue("id"));
            out.put("alias_name", s.getString("name"));
            out.put("commission", s.getIntValue("commission"));
            out.put("allCount", ms.size());
            out.put("no_quo", open);
            return out;
        }));
    }

    private Object priceModels(StandInServer.Req r) {
        JSONObject u = userOf(r, "dcid");
        if (u == null) {
            return fail("用户不存在");
        }
        return ok(mapAll(where(models, "series", r.i(0, "cppdId")), m -> {
            JSONObject of = offerOf(u.getIntValue("id"), m.getIntValue("id"));
            JSONObject out = new JSONObject(true);
            for (String k : new String[]{"id", "nian_xian", "pinpai_desc", "pai_liang", "jin_qi_xing_shi", "zui_da_ma_li"}) {
                out.put(k, m.get(k));
            }
            out.put("offer", of == null ? 0 : of.getIntValue("offer"));
            out.put("gift", of == null ? "" : of.getString("gift"));
            return out;
        }));
    }

    /** Answers info 1 when this is the adviser's first offer for the model, 0 when it replaces one. */
    private Object updateOffer(StandInServer.Req r) {
        if (find(users, "id", r.me) == null) {
            return fail("请先登录");
        }
        int model = r.i(0, "car_detail_id");
        if (find(models, "id", model) == null) {
            return fail("车型不存在");
        }
        int offer = money(r.s("offer"));
        if (offer <= 0) {
            return fail("请输入正确的报价");
        }
        JSONObject of = offerOf(r.me, model);
        boolean first = of == null;
        if (first) {
            of = new JSONObject(true);
            of.put("dc_id", r.me);
            of.put("model", model);
            offers.add(of);
        }
        of.put("offer", offer);
        of.put("gift", r.s("gift"));
        return ok(first ? 1 : 0);
    }

    private JSONObject offerOf(int dcId, int model) {
        for (JSONObject o : all(offers)) {
            if (o.getIntValue("dc_id") == dcId && o.getIntValue("model") == model) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- other

    private Object version(StandInServer.Req r) {
        JSONObject answer = ok("");
        answer.remove("info");
        answer.put("version", version.getString("version"));
        answer.put("update_content", version.getString("update_content"));
        answer.put("download_url", "/file/apk/" + version.getString("apk"));
        return answer;
    }

    private static final String DIRECTIONS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>使用说明</title></head><body>"
            + "<h3>顾问端使用说明</h3><ol>"
            + "<li>注册后填写个人资料、所在城市、销售品牌和经销商，提交审核。</li>"
            + "<li>审核通过后即可在“报价”页为车型报价，在“消息”页回复客户询价。</li>"
            + "<li>客户下单成交并审核通过后，佣金计入“我的-佣金”，绑定支付宝后可申请提现。</li>"
            + "</ol></body></html>";

    private Object feedback(StandInServer.Req r) {
        if (r.s("content").isEmpty()) {
            return fail("请输入反馈内容");
        }
        JSONObject rec = new JSONObject(true);
        rec.putAll(r.p);
        rec.put("create_time", now());
        feedback.add(rec);
        return ok("感谢您的反馈");
    }

    private Object operatorReview(StandInServer.Req r) {
        JSONObject u = r.s("phone").isEmpty() ? find(users, "id", r.i(0, "id")) : userByPhone(r.s("phone"));
        int state = r.i(-1, "state");
        if (u == null || state < 0 || state > 2) {
            return fail("需要 phone(或 id) 和 state=0|1|2");
        }
        u.put("state", state);
        u.put("reason", r.s("reason"));
        return ok(userJson(u));
    }

    private Object operatorSms(StandInServer.Req r) {
        String code = codes.get(r.s("phone"));
        if (code == null) {
            return fail("没有发给该手机号的验证码");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("result", 1);
        answer.put("phone", r.s("phone"));
        answer.put("code", code);
        return answer;
    }

    private Object operatorDealer(StandInServer.Req r) {
        JSONObject d = find(dealers, "id", r.i(0, "id"));
        int audit = r.i(-1, "audit");
        if (d == null || audit < 0 || audit > 2) {
            return fail("需要 id 和 audit=0|1|2");
        }
        d.put("audit", audit);
        d.put("reason", r.s("reason"));
        return ok(dealerJson(d));
    }

    // ---------------------------------------------------------------- beans

    /** A UserBeen: stored fields plus those derived from the dealer, city, orders and reviews. */
    private JSONObject userJson(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : USER_KEYS) {
            if (u.containsKey(k)) {
                o.put(k, u.get(k));
            }
        }
        o.put("reason", str(u, "reason"));
        o.put("status", u.getIntValue("state"));
        JSONObject city = find(cities, "region_id", u.getIntValue("city_id"));
        o.put("city_name", city == null ? "" : city.getString("region_name"));
        JSONObject d = find(dealers, "id", u.getIntValue("dealer_id"));
        if (d != null) {
            o.put("dealer_name", d.getString("name"));
            o.put("bizmode_name", d.getIntValue("bizmode_name"));
            o.put("audit", d.getIntValue("audit"));
            o.put("dc_id", d.getIntValue("dc_id"));
        }
        int id = u.getIntValue("id");
        List<JSONObject> mine = where(reviews, "dc_id", id);
        float sum = 0;
        for (JSONObject v : mine) {
            sum += v.getIntValue("service_attitude");
        }
        o.put("comment_num", mine.size());
        o.put("service_score", mine.isEmpty() ? 0 : Math.round(sum * 10 / mine.size()) / 10f);
        o.put("service_num", where(orders, "dc_id", id).size());
        return o;
    }

    /** A DealerInfoBeen. */
    private JSONObject dealerJson(JSONObject d) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "full_name", "tel", "audit", "dc_id", "city_id", "sale_address",
                "map_lat", "map_lng", "bizmode_name", "license_image", "create_time"}) {
            o.put(k, d.get(k));
        }
        JSONObject city = find(cities, "region_id", d.getIntValue("city_id"));
        o.put("city_name", city == null ? "" : city.getString("region_name"));
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject c : all(d.getJSONArray("cpps"))) {
            names.add(c.getString("first_cpp_name"));
        }
        o.put("cpp_name", String.join(",", names));
        return o;
    }

    private JSONObject cityJson(JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "region_id", "region_name", "city_spell"}) {
            o.put(k, c.get(k));
        }
        return o;
    }

    private JSONObject brandJson(JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.put("id", b.getString("id"));
        o.put("name", b.getString("name"));
        o.put("nameSpell", b.getString("spell"));
        // The same fixed logo path for every brand, with no per-brand file name.
        o.put("image", "/file/a/carlogo/");
        return o;
    }

    private JSONObject customerJson(JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"uid", "head", "nick"}) {
            o.put(k, c.getString(k));
        }
        return o;
    }

    private JSONObject moneyJson(JSONObject m) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "dc_id", "type", "price", "state", "create_time"}) {
            o.put(k, m.get(k));
        }
        return o;
    }

    private String modelName(JSONObject m) {
        JSONObject s = find(series, "id", m.getIntValue("series"));
        return s.getString("name") + " " + m.getIntValue("nian_xian") + "款 " + m.getString("pinpai_desc");
    }

    private static String cover(JSONObject m) {
        String s = m.getString("series");
        return "/file/a/carcover/" + s + "/" + s + "_3.jpg";
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok(Object info) {
        JSONObject o = new JSONObject(true);
        o.put("result", 1);
        o.put("info", info);
        return o;
    }

    static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", 0);
        o.put("info", message);
        return o;
    }

    /** One page: page from 1, size from size/pageSize/rows (default 10); info, total. */
    private static JSONObject page(List<JSONObject> items, StandInServer.Req r, Function<JSONObject, JSONObject> bean) {
        int page = Math.max(1, r.i(1, "page"));
        int size = Math.max(1, r.i(10, "size", "pageSize", "rows"));
        int from = Math.min(items.size(), (page - 1) * size);
        JSONObject answer = ok(mapAll(items.subList(from, Math.min(items.size(), from + size)), bean));
        answer.put("total", items.size());
        return answer;
    }

    private static JSONArray mapAll(List<JSONObject> items, Function<JSONObject, JSONObject> bean) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.add(bean.apply(o));
        }
        return a;
    }

    private static List<JSONObject> all(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(JSONArray a, String key, Object value) {
        List<JSONObject> found = where(a, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> where(JSONArray a, String key, Object value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all(a)) {
            if (o.get(key) != null && String.valueOf(value).equals(o.getString(key))) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject o) -> -o.getLongValue("create_time"))
                .thenComparing(o -> -o.getIntValue("id")));
        return list;
    }

    private JSONObject userByPhone(String phone) {
        return phone.isEmpty() ? null : find(users, "phone", phone);
    }

    /** The user named by the first present id parameter, else by the session. */
    private JSONObject userOf(StandInServer.Req r, String... idKeys) {
        return find(users, "id", r.i(r.me, idKeys));
    }

    private static int nextId(JSONArray a) {
        int max = 0;
        for (JSONObject o : all(a)) {
            max = Math.max(max, o.getIntValue("id"));
        }
        return max + 1;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** A whole-yuan amount from typed text ("185000", "185000.0"); 0 when not a positive number. */
    private static int money(String s) {
        double d = parseDouble(s);
        return d > 0 ? (int) Math.round(d) : 0;
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
