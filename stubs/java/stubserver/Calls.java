/*
 * Stand-in for the app's API server (not available): the calls of domain "kolon_mini" the app makes, answered from
 * the data file (stubs/resources/stubserver/content.json) and the in-memory state ApiServer keeps. All state is
 * plain JDK maps and lists, read and changed under a lock on the state map.
 */
package stubserver;

import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Calls {

    static final String[] MEMBER_FIELDS = {"nick", "real_name", "phone_number", "membership_code", "region_name",
            "car_model", "car_year_tp", "car_serial_no"};

    private static final int PAGE_SIZE = 20;

    /** A refused call: its code, sub code and message go back in the response header. */
    static final class Refusal extends RuntimeException {
        final ResponseCode code;
        final int subCode;

        Refusal(ResponseCode code, int subCode, String message) {
            super(message);
            this.code = code;
            this.subCode = subCode;
        }
    }

    private Calls() {
    }

    static Response call(Map<String, Object> state, Request request) {
        Response response = new Response();
        try {
            if (!"kolon_mini".equals(request.header.getDomain())) {
                throw new Refusal(ResponseCode.unknown_method, 0, "알 수 없는 요청입니다.");
            }
            Map<String, Object> param = request.param != null ? request.param : new HashMap<String, Object>();
            synchronized (state) {
                response.data.putAll(answer(state, request.header.getService() + "." + request.header.getMethod(), param));
            }
        } catch (Refusal r) {
            response.header.setCode(r.code);
            response.header.setSubCode(r.subCode);
            response.header.setMessage(r.getMessage());
        } catch (RuntimeException e) {
            response.header.setCode(ResponseCode.fail);
            response.header.setMessage("서버 오류입니다. 잠시 후 다시 시도해주세요.");
        }
        return response;
    }

    private static Map<String, Object> answer(Map<String, Object> state, String call, Map<String, Object> param) {
        Map<String, Object> content = map(state, "content");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        switch (call) {
            case "device.setDeviceInfo": {
                Map<String, Object> device = device(state, need(param, "device_id"));
                for (Map.Entry<String, Object> e : param.entrySet()) {
                    if (e.getValue() != null) {
                        device.put(e.getKey(), e.getValue());
                    }
                }
                return out;
            }
            case "device.setPushOnOff": {
                String pushYn = need(param, "push_yn");
                if (!"Y".equals(pushYn) && !"N".equals(pushYn)) {
                    throw new Refusal(ResponseCode.invalid_parameter, 0, "푸시 설정 값이 올바르지 않습니다.");
                }
                device(state, need(param, "device_id")).put("push_yn", pushYn);
                return out;
            }
            case "main.getMainInfo":
                out.put("promotion_month", content.get("promotion_month"));
                return out;
            case "main.getRegionList":
                out.put("region_list", content.get("regions"));
                return out;
            case "introCorp.getIntroCorp":
                out.putAll(map(content, "intro_corp"));
                return out;
            case "store.getStoreList": {
                String region = text(param, "region_name");
                List<Object> stores = new ArrayList<Object>();
                for (Map<String, Object> store : list(content, "stores")) {
                    if (isAll(region) || region.equals(store.get("region_name"))) {
                        stores.add(store);
                    }
                }
                out.put("store_list", stores);
                return out;
            }
            case "promotion.getPromotionList":
                out.put("promotion_list", page(list(content, "promotions"), param));
                return out;
            case "event.getEventList":
                out.put("event_list", page(list(content, "events"), param));
                return out;
            case "model.getModelList": {
                List<Object> models = new ArrayList<Object>();
                for (Map<String, Object> model : list(content, "models")) {
                    models.add(pick(model, "model_no", "model_name", "thumb_url"));
                }
                out.put("model_list", models);
                return out;
            }
            case "model.getModelDetail": {
                String modelNo = need(param, "model_no");
                for (Map<String, Object> model : list(content, "models")) {
                    if (modelNo.equals(String.valueOf(model.get("model_no")))) {
                        out.put("model", pick(model, "image_url", "catalog_url", "btm_description"));
                        out.put("detail_trim_list", model.get("detail_trim_list"));
                        return out;
                    }
                }
                throw new Refusal(ResponseCode.fail, 0, "모델 정보를 찾을 수 없습니다.");
            }
            case "member.login": {
                String kko = text(param, "kko_member_no");
                if (kko == null || kko.isEmpty()) {
                    throw new Refusal(ResponseCode.invalid_parameter, 2, "잘못된 접근입니다.");
                }
                Map<String, Object> member = memberByKko(state, kko);
                if (member == null) {
                    throw new Refusal(ResponseCode.fail, 1, "가입된 회원이 아닙니다. 회원가입을 해주세요.");
                }
                out.putAll(member);
                Map<?, ?> device = (Map<?, ?>) map(state, "devices").get(text(param, "device_id"));
                out.put("push_yn", device != null ? device.get("push_yn") : "Y");
                return out;
            }
            case "member.joinMember": {
                String kko = need(param, "kko_member_no");
                need(param, "real_name");
                need(param, "phone_number");
                if (memberByKko(state, kko) != null) {
                    throw new Refusal(ResponseCode.fail, 1, "이미 가입된 회원입니다.");
                }
                String code = text(param, "membership_code");
                if (!isKnownCode(state, code)) {
                    throw new Refusal(ResponseCode.fail, 2, "확인할 수 없는 멤버십 번호입니다.");
                }
                Map<String, Object> member = addMember(state, kko, param, null);
                out.put("member_no", member.get("member_no"));
                out.put("membership_check", member.get("membership_check"));
                return out;
            }
            case "member.updateMemberInfo": {
                Map<String, Object> member = member(state, param);
                String code = text(param, "membership_code");
                if (code != null && !code.equals(member.get("membership_code"))) {
                    member.put("membership_check", membershipCheck(state, code, (String) member.get("member_no")));
                }
                for (String field : MEMBER_FIELDS) {
                    if (param.get(field) != null) {
                        member.put(field, text(param, field));
                    }
                }
                out.put("member_no", member.get("member_no"));
                out.put("membership_check", member.get("membership_check"));
                return out;
            }
            case "member.quitMember":
                map(state, "members").remove(member(state, param).get("member_no"));
                return out;
            case "member.requestAcqRelocate":
                out.put("relocate_no", requestRelocation(state, member(state, param)));
                return out;
            case "member.getRelocateResult": {
                Map<String, Object> member = member(state, param);
                Map<String, Object> relocation = (Map<String, Object>) map(state, "relocations").get(need(param, "relocate_no"));
                if (relocation == null || !relocation.get("member_no").equals(member.get("member_no"))) {
                    throw new Refusal(ResponseCode.fail, 0, "재배정 요청을 찾을 수 없습니다.");
                }
                out.put("relocate_no", relocation.get("relocate_no"));
                out.put("status", relocation.get("status"));
                return out;
            }
            case "coupon.getCouponRegion": {
                List<Object> regions = new ArrayList<Object>();
                for (Object region : (List<?>) content.get("regions")) {
                    int count = 0;
                    for (Map<String, Object> coupon : list(content, "coupons")) {
                        if (region.equals(coupon.get("coupon_region"))) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("coupon_region", region);
                        row.put("coupon_cnt", count);
                        regions.add(row);
                    }
                }
                out.put("coupon_region_list", regions);
                return out;
            }
            case "coupon.getCouponList": {
                String memberNo = text(param, "member_no");
                if (memberNo == null || !map(state, "members").containsKey(memberNo)) {
                    throw new Refusal(ResponseCode.fail, 550, "회원 정보를 확인할 수 없습니다. 다시 로그인해주세요.");
                }
                String category = need(param, "category");
                Object header = map(content, "coupon_headers").get(category);
                if (header == null) {
                    throw new Refusal(ResponseCode.invalid_parameter, 0, "알 수 없는 쿠폰 분류입니다.");
                }
                String region = text(param, "coupon_region");
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> coupon : list(content, "coupons")) {
                    if (category.equals(coupon.get("category")) && (isAll(region) || region.equals(coupon.get("coupon_region")))) {
                        coupons.add(coupon);
                    }
                }
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> coupon : page(coupons, param)) {
                    Map<String, Object> row = pick(coupon, "coupon_no", "corp_name", "benefit");
                    row.put("use_yn", useOf(state, memberNo, coupon) != null ? "Y" : "N");
                    rows.add(row);
                }
                out.put("coupon_list", rows);
                out.put("coupon_header", header);
                return out;
            }
            case "coupon.getCouponDetail": {
                Map<String, Object> coupon = coupon(content, param);
                out.putAll(pick(coupon, "coupon_no", "img1_url", "img2_url", "img3_url", "img4_url", "img5_url", "img6_url",
                        "benefit", "end_datetime", "corp_addr", "corp_tel", "corp_name"));
                out.put("use_yn", useOf(state, text(param, "member_no"), coupon) != null ? "Y" : "N");
                return out;
            }
            case "coupon.useCoupon": {
                Map<String, Object> coupon = coupon(content, param);
                String memberNo = text(param, "member_no");
                if (memberNo == null || !map(state, "members").containsKey(memberNo)) {
                    throw new Refusal(ResponseCode.fail, 550, "회원 정보를 확인할 수 없습니다. 다시 로그인해주세요.");
                }
                String regNumber = need(param, "reg_number");
                if (useOf(state, memberNo, coupon) != null) {
                    throw new Refusal(ResponseCode.fail, 1, "이미 사용한 쿠폰입니다.");
                }
                if (!regNumber.equals(coupon.get("reg_number"))) {
                    throw new Refusal(ResponseCode.fail, 2, "매장 확인용 번호가 맞지 않습니다.");
                }
                Map<String, Object> use = new LinkedHashMap<String, Object>();
                use.put("member_no", memberNo);
                use.put("coupon_no", coupon.get("coupon_no"));
                use.put("reg_number", regNumber);
                use.put("device_id", param.get("device_id"));
                map(state, "uses").put(memberNo + "/" + coupon.get("coupon_no"), use);
                out.put("coupon_no", coupon.get("coupon_no"));
                out.put("use_yn", "Y");
                return out;
            }
            default:
                throw new Refusal(ResponseCode.unknown_method, 0, "알 수 없는 요청입니다.");
        }
    }

    /** A new member from the given fields; a null check follows membershipCheck. */
    static Map<String, Object> addMember(Map<String, Object> state, String kkoMemberNo, Map<String, ?> fields, Object check) {
        String memberNo = String.valueOf(state.get("next_member_no"));
        state.put("next_member_no", Integer.parseInt(memberNo) + 1);
        Map<String, Object> member = new LinkedHashMap<String, Object>();
        member.put("member_no", memberNo);
        member.put("kko_member_no", kkoMemberNo);
        for (String field : MEMBER_FIELDS) {
            member.put(field, fields.get(field) != null ? String.valueOf(fields.get(field)) : "");
        }
        member.put("membership_check", check != null ? String.valueOf(check)
                : membershipCheck(state, (String) member.get("membership_code"), memberNo));
        map(state, "members").put(memberNo, member);
        return member;
    }

    static Map<String, Object> memberByKko(Map<String, Object> state, String kkoMemberNo) {
        for (Object member : map(state, "members").values()) {
            if (kkoMemberNo.equals(((Map<?, ?>) member).get("kko_member_no"))) {
                return (Map<String, Object>) member;
            }
        }
        return null;
    }

    /** "Y" for this dealer's code that no other member holds as valid, else "N". */
    private static String membershipCheck(Map<String, Object> state, String code, String memberNo) {
        if (!((List<?>) map(map(state, "content"), "membership_codes").get("this_dealer")).contains(code)) {
            return "N";
        }
        for (Object other : map(state, "members").values()) {
            Map<?, ?> member = (Map<?, ?>) other;
            if (code.equals(member.get("membership_code")) && "Y".equals(member.get("membership_check"))
                    && !memberNo.equals(member.get("member_no"))) {
                return "N";
            }
        }
        return "Y";
    }

    private static boolean isKnownCode(Map<String, Object> state, String code) {
        Map<String, Object> codes = map(map(state, "content"), "membership_codes");
        return ((List<?>) codes.get("this_dealer")).contains(code) || ((List<?>) codes.get("other_dealer")).contains(code);
    }

    private static String requestRelocation(Map<String, Object> state, Map<String, Object> member) {
        Object memberNo = member.get("member_no");
        Object code = member.get("membership_code");
        Map<String, Object> relocations = map(state, "relocations");
        int lastStatus = 0;
        for (Object r : relocations.values()) {
            if (memberNo.equals(((Map<?, ?>) r).get("member_no"))) {
                lastStatus = (Integer) ((Map<?, ?>) r).get("status");
            }
        }
        if (lastStatus == 4) {
            throw new Refusal(ResponseCode.fail, 2, "이미 재배정된 멤버십입니다.");
        }
        if ("Y".equals(member.get("membership_check"))) {
            throw new Refusal(ResponseCode.fail, 1, "이미 유효한 멤버십입니다.");
        }
        if (lastStatus == 3) {
            throw new Refusal(ResponseCode.fail, 3, "지난 재배정 요청이 반려되었습니다. 전시장으로 문의해주세요.");
        }
        if (lastStatus == 1) {
            throw new Refusal(ResponseCode.fail, 4, "재배정 요청을 처리하고 있습니다.");
        }
        if (!isKnownCode(state, (String) code)) {
            throw new Refusal(ResponseCode.fail, 5, "확인할 수 없는 멤버십 번호라 재배정을 요청할 수 없습니다.");
        }
        for (Object r : relocations.values()) {
            Map<?, ?> relocation = (Map<?, ?>) r;
            if (code.equals(relocation.get("membership_code")) && Integer.valueOf(1).equals(relocation.get("status"))) {
                throw new Refusal(ResponseCode.fail, 6, "다른 회원이 같은 멤버십 번호로 요청한 재배정을 처리하고 있습니다.");
            }
        }
        String relocateNo = String.valueOf(state.get("next_relocate_no"));
        state.put("next_relocate_no", Integer.parseInt(relocateNo) + 1);
        Map<String, Object> relocation = new LinkedHashMap<String, Object>();
        relocation.put("relocate_no", relocateNo);
        relocation.put("member_no", memberNo);
        relocation.put("membership_code", code);
        relocation.put("status", 1);
        relocations.put(relocateNo, relocation);
        return relocateNo;
    }

    /** The member named by member_no; a kko_member_no given must be that member's. */
    private static Map<String, Object> member(Map<String, Object> state, Map<String, Object> param) {
        Map<String, Object> member = (Map<String, Object>) map(state, "members").get(need(param, "member_no"));
        String kko = text(param, "kko_member_no");
        if (member == null || (kko != null && !kko.equals(member.get("kko_member_no")))) {
            throw new Refusal(ResponseCode.fail, 0, "회원 정보를 찾을 수 없습니다.");
        }
        return member;
    }

    private static Map<String, Object> device(Map<String, Object> state, String deviceId) {
        Map<String, Object> devices = map(state, "devices");
        if (!devices.containsKey(deviceId)) {
            Map<String, Object> device = new LinkedHashMap<String, Object>();
            device.put("push_yn", "Y");
            devices.put(deviceId, device);
        }
        return (Map<String, Object>) devices.get(deviceId);
    }

    private static Map<String, Object> coupon(Map<String, Object> content, Map<String, Object> param) {
        String couponNo = need(param, "coupon_no");
        for (Map<String, Object> coupon : list(content, "coupons")) {
            if (couponNo.equals(String.valueOf(coupon.get("coupon_no")))) {
                return coupon;
            }
        }
        throw new Refusal(ResponseCode.fail, 0, "쿠폰을 찾을 수 없습니다.");
    }

    private static Object useOf(Map<String, Object> state, String memberNo, Map<String, Object> coupon) {
        return map(state, "uses").get(memberNo + "/" + coupon.get("coupon_no"));
    }

    private static <T> List<T> page(List<T> rows, Map<String, Object> param) {
        int pageNo;
        try {
            pageNo = Integer.parseInt(need(param, "page_no"));
        } catch (NumberFormatException e) {
            pageNo = -1;
        }
        if (pageNo < 0) {
            throw new Refusal(ResponseCode.invalid_parameter, 0, "페이지 번호가 올바르지 않습니다.");
        }
        int from = (int) Math.min(rows.size(), (long) pageNo * PAGE_SIZE);
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            out.put(key, row.get(key));
        }
        return out;
    }

    private static boolean isAll(String region) {
        return region == null || region.isEmpty() || "전체".equals(region);
    }

    private static String text(Map<String, Object> param, String key) {
        Object value = param.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static String need(Map<String, Object> param, String key) {
        String value = text(param, key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(ResponseCode.invalid_parameter, 0, "필수 항목이 빠졌습니다: " + key);
        }
        return value;
    }

    static Map<String, Object> map(Map<String, Object> parent, String key) {
        return (Map<String, Object>) parent.get(key);
    }

    private static List<Map<String, Object>> list(Map<String, Object> parent, String key) {
        return (List<Map<String, Object>>) parent.get(key);
    }
}
