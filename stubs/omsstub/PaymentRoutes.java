// Stand-in for the OMS payment services, written from the app's calls (GetPaymentSchemeController,
// GetSevakendraDetailsController, UserSearchForPaymentController, PaymentInitiateController,
// PaymentCompleteController, TransactionStatusController, PaymentHistoryController, receipt PDF downloads).
// A payment is paid only when PayU's response says so or, for UPI, after upiPaymentArrived().
package omsstub;

import static omsstub.OmsServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import omsstub.OmsServer.Call;
import omsstub.OmsServer.Reply;
import omsstub.State.Member;
import omsstub.State.Payment;
import omsstub.State.Sevakendra;

final class PaymentRoutes {

    private PaymentRoutes() {
    }

    /** payment/getPaymentSchemesForSatsang.json */
    static Reply schemes(Call c) {
        return Reply.ok("Success", c.st.config.scheme);
    }

    /** payment/sevakendraSearchforPayment.json: a sevakendra registered on the app, with its head. */
    static Reply sevakendraSearch(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        if (sk.mpin == null) {
            return Reply.fail("537", "Sevakendra " + sk.id + " is not registered for santsang.");
        }
        Member head = st.member(sk.adhyaksha);
        return Reply.ok("Success", obj("sevakendraId", sk.id, "sevakendraName", sk.name, "areaName", sk.area,
                "sevakendraTalukaName", sk.taluka, "sevakendraDistrictName", sk.district,
                "sevakendraPeethName", sk.peeth, "name", head.name, "mobileNo", head.mobile, "janagananaId", head.id));
    }

    /** payment/userSearchForPayment.json: members by name, Janganana ID or mobile. */
    static Reply userSearch(Call c) {
        String q = c.s("searchString").toLowerCase();
        if (q.isEmpty()) {
            return Reply.fail("400", "Please enter text to search.");
        }
        List<Object> found = new ArrayList<>();
        for (Member m : c.st.members) {
            if (m.name.toLowerCase().contains(q) || m.id.startsWith(q) || (!m.mobile.isEmpty() && m.mobile.contains(q))) {
                found.add(obj("fullName", m.name, "jnmsId", m.id, "mobileNo", m.mobile));
            }
        }
        return Reply.ok(found.size() + " found.", found);
    }

    /** payment/getSantasangRechargeTxnMetaInfo.json: opens a payment for a sevakendra (or a member's sevakendra). */
    static Reply initiate(Call c) {
        State st = c.st;
        State.Scheme scheme = st.config.scheme;
        if (!scheme.schemeId.equals(c.s("subscriptionSchemeId"))) {
            return Reply.fail("500", "Unknown subscription scheme " + c.s("subscriptionSchemeId") + ".");
        }
        String forId = c.s("forSevakendraId");
        Sevakendra sk;
        Member member = null;
        if (forId.isEmpty()) {
            Matcher id = Pattern.compile("SK\\d+").matcher(c.s("productInfo").toUpperCase());
            sk = st.sevakendra(id.find() ? id.group() : c.subject);
        } else {
            sk = st.sevakendra(forId);
            member = sk == null ? st.member(forId) : null;
            sk = member == null ? sk : st.sevakendraOf(member);
        }
        if (sk == null) {
            return Reply.fail("404", "No sevakendra found for " + (forId.isEmpty() ? c.s("productInfo") : forId) + ".");
        }
        if (sk.paidUntil != null && sk.paidUntil.isAfter(LocalDate.now().plusDays(st.config.renewBeforeDays))) {
            return Reply.fail("300", "Santsang subscription of " + sk.name + " is valid till " + State.subEnd(sk) + ".");
        }
        Payment p = new Payment();
        p.created = LocalDateTime.now();
        p.serverTokenNo = String.format("OMS%s%03d", p.created.format(DateTimeFormatter.ofPattern("yyMMddHHmmss")),
                st.payments.size() + 1);
        p.schemeId = scheme.schemeId;
        p.amount = scheme.schemeAmount;
        p.paymentType = c.s("paymentType").isEmpty() ? scheme.paymentType : c.s("paymentType");
        p.skId = sk.id;
        p.forId = forId.isEmpty() ? sk.id : forId;
        p.forName = member != null ? member.name : sk.name;
        p.payerSk = c.subject;
        p.payerName = c.s("paidByFullName").isEmpty() ? c.s("firstName") : c.s("paidByFullName");
        p.payerMobile = c.s("paidByMobileNumber").isEmpty() ? c.s("phone") : c.s("paidByMobileNumber");
        p.behalfOf = c.s("behalfOf");
        p.userRelation = c.s("userRelation");
        st.payments.put(p.serverTokenNo, p);
        State.Config cf = st.config;
        String hash = State.digest("SHA-512", String.join("|", cf.payKey, p.serverTokenNo, p.amount,
                c.s("productInfo"), c.s("firstName"), c.s("email"), c.s("udf1"), c.s("udf2"), c.s("udf3"),
                c.s("udf4"), c.s("udf5"), "", "", "", "", "", cf.paySalt).getBytes(StandardCharsets.UTF_8));
        String qr = "upi://pay?pa=" + cf.upiVpa + "&pn=" + url(cf.upiPayee) + "&tr=" + p.serverTokenNo
                + "&tn=" + url("Santsang " + sk.id) + "&am=" + new BigDecimal(p.amount).setScale(2) + "&cu=INR";
        return Reply.ok("Success", obj("serverTokenNo", p.serverTokenNo,
                "successURL", "https://payments.example/OMSMob/payment/payuSuccess.json",
                "failURL", "https://payments.example/OMSMob/payment/payuFailure.json",
                "googlepayEnable", "y", "phonepayEnable", "y", "hash", hash,
                "userCredentials", cf.payKey + ":" + c.subject, "forSevakendraId", p.forId,
                "qrPaymentTimeoutInSec", cf.qrPaymentTimeoutInSec,
                "qrPaymentCallBackRespInSec", cf.qrPaymentCallBackRespInSec, "qrValue", qr,
                "paymentType", p.paymentType));
    }

    private static String url(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * payment/pushSantsangRechargeTxnInfo.json. With txnStatus: the app reports PayU's outcome; without it: the
     * UPI status poll, paid once upiPaymentArrived() was called for the token.
     */
    static Reply push(Call c) {
        State st = c.st;
        Payment p = st.payments.get(c.s("serverTokenNo"));
        if (p == null) {
            return Reply.fail("401", "Transaction " + c.s("serverTokenNo") + " not found.");
        }
        String txn = c.s("txnStatus");
        if ("INITIATED".equals(p.status)) {
            if (txn.isEmpty()) {
                if (p.upiArrived) {
                    st.complete(p, c.s("pravachanTemplate"));
                }
            } else if (txn.equals("TXN_FROMAPK_COMPLETED") && payuPaid(st, p, c.s("paymentVendorTxnResponse"))) {
                st.complete(p, c.s("pravachanTemplate"));
            } else {
                p.status = txn.equals("TXN_FROMAPK_CANCELLED") ? "CANCELLED" : "FAILED";
            }
        }
        boolean paid = "SUCCESS".equals(p.status);
        String msg = paid ? "Payment received. Receipt " + p.invoiceNo + "."
                : "INITIATED".equals(p.status) ? "Payment not received yet."
                : "CANCELLED".equals(p.status) ? "Payment cancelled." : "Payment failed.";
        return Reply.ok(msg, obj("userMobileNo", p.payerMobile, "msg", msg, "txnStatus", p.status,
                "invoiceTokenNumber", paid ? p.invoiceToken : "", "isSuccess", paid ? "Y" : "N"));
    }

    /** PayU's response (top level or "result") says success for this transaction, key and amount. */
    private static boolean payuPaid(State st, Payment p, String vendorResponse) {
        try {
            JsonObject r = JsonParser.parseString(vendorResponse).getAsJsonObject();
            if (r.has("result") && r.get("result").isJsonObject()) {
                r = r.getAsJsonObject("result");
            }
            return "success".equalsIgnoreCase(str(r, "status")) && p.serverTokenNo.equals(str(r, "txnid"))
                    && st.config.payKey.equals(str(r, "key"))
                    && new BigDecimal(str(r, "amount")).compareTo(new BigDecimal(p.amount)) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** payment/santsangPaymentHistory.json: paid payments for or by the sevakendra, newest first. */
    static Reply history(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        List<Object> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Payment p : st.payments.values()) {
            if ("SUCCESS".equals(p.status) && (sk.id.equals(p.skId) || sk.id.equals(p.payerSk))) {
                list.add(0, obj("invoiceNo", p.invoiceNo, "userDisplayNameFor", p.forName, "amount", p.amount,
                        "invoiceToken", p.invoiceToken));
                total = total.add(new BigDecimal(p.amount));
            }
        }
        return Reply.ok("Success", obj("totalTxnAmount", total.toPlainString(), "paymentHistoryList", list));
    }

    /** pdf/generatePayReceiptDoc[Satsang].json?invoice_token=: the receipt of a paid payment as a PDF. */
    static Reply receipt(Call c) {
        String token = c.query.getOrDefault("invoice_token", "");
        for (Payment p : c.st.payments.values()) {
            if ("SUCCESS".equals(p.status) && token.equals(p.invoiceToken)) {
                Sevakendra sk = c.st.sevakendra(p.skId);
                List<String> lines = new ArrayList<>(List.of("Vellanor OMS - Santsang Department",
                        "Receipt No: " + p.invoiceNo,
                        "Date: " + p.completed.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")),
                        "Received from: " + p.payerName + " (" + p.payerMobile + ")",
                        "Paid for: " + p.forName + " (" + p.forId + ")",
                        "Sevakendra: " + sk.name + " (" + sk.id + ")",
                        "Scheme: " + c.st.config.scheme.schemeName,
                        "Subscription valid till: " + State.DMY.format(p.validTill),
                        "Amount: Rs. " + new BigDecimal(p.amount).setScale(2),
                        "Payment mode: " + p.paymentType,
                        "Transaction No: " + p.serverTokenNo));
                if (!p.behalfOf.isEmpty()) {
                    lines.add("In memory of: " + p.behalfOf + " (" + p.userRelation + ")");
                }
                if (!p.saujanya.isEmpty()) {
                    lines.add("Saujanya: " + p.saujanya.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                }
                lines.add("This is a computer generated receipt and needs no signature.");
                lines.add("Payments towards the santsang subscription are not refundable.");
                return Reply.raw(200, "application/pdf", pdf(lines));
            }
        }
        return Reply.raw(404, "text/plain", ("No receipt for invoice token " + token).getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF 1.4 with the lines in Helvetica (non-Latin-1 characters shown as '?'). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("0.2 0.2 0.2 RG 40 40 515 762 re S 60 748 m 535 748 l S\n");
        text.append("BT /F1 18 Tf 60 760 Td (Payment Receipt) Tj /F1 11 Tf 0 -40 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj 0 -22 Td");
        }
        text.append(" ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
