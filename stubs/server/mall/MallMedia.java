/*
 * Server replacement of the shop backend, for tests and tries: the non-JSON things it hands out
 * (solid placeholder PNGs for image paths, captcha PNGs, one-page e-invoice PDFs, plain web pages)
 * and the reading of the app's 3DES AppInfo field. Drawn with java.awt in headless mode, no fonts.
 */
package mall;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class MallMedia {
    /** Key of the app's Des3Utils (AppInfo is 3DES, ECB, zero-padded). */
    static final String APPINFO_KEY = "dratelix-mall-appinfo-k1";

    private MallMedia() {
    }

    /** AppID of an AppInfo value (already percent-decoded), or "" when it does not decrypt. */
    static String appId(String appInfo) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APPINFO_KEY.getBytes(StandardCharsets.US_ASCII), "DESede"));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(appInfo.trim()));
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) {
                n--;
            }
            JsonObject o = JsonParser.parseString(new String(plain, 0, n, StandardCharsets.UTF_8)).getAsJsonObject();
            return MallState.s(o, "AppID");
        } catch (Exception e) {
            return "";
        }
    }

    /** A 48x48 PNG of one colour picked from the path, for any image the data names. */
    static byte[] solidPng(String path) {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.9f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        return png(img);
    }

    /** Segments a..g of each digit, seven-segment style. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** The captcha picture of a code of digits: seven-segment strokes over a few noise lines. */
    static byte[] captchaPng(String code) {
        Random r = new Random();
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(238, 242, 248));
        g.fillRect(0, 0, 120, 48);
        for (int k = 0; k < 6; k++) {
            g.setColor(new Color(150 + r.nextInt(80), 150 + r.nextInt(80), 150 + r.nextInt(80)));
            g.drawLine(r.nextInt(120), r.nextInt(48), r.nextInt(120), r.nextInt(48));
        }
        g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int k = 0; k < code.length(); k++) {
            int x = 10 + k * 27;
            int y = 8 + r.nextInt(5);
            int w = 16;
            int h = 15;
            g.setColor(new Color(r.nextInt(120), r.nextInt(90), 60 + r.nextInt(120)));
            String seg = SEGMENTS[Character.digit(code.charAt(k), 10)];
            if (seg.indexOf('a') >= 0) g.drawLine(x, y, x + w, y);
            if (seg.indexOf('b') >= 0) g.drawLine(x + w, y, x + w, y + h);
            if (seg.indexOf('c') >= 0) g.drawLine(x + w, y + h, x + w, y + 2 * h);
            if (seg.indexOf('d') >= 0) g.drawLine(x, y + 2 * h, x + w, y + 2 * h);
            if (seg.indexOf('e') >= 0) g.drawLine(x, y + h, x, y + 2 * h);
            if (seg.indexOf('f') >= 0) g.drawLine(x, y, x, y + h);
            if (seg.indexOf('g') >= 0) g.drawLine(x, y + h, x + w, y + h);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A valid one-page PDF (Helvetica, so ASCII lines only). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 770 Td");
        for (int k = 0; k < lines.size(); k++) {
            String t = lines.get(k).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(k == 0 ? " " : " 0 -26 Td ").append('(').append(t).append(") Tj");
        }
        text.append(" ET\n");
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>");
        objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "endstream");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int k = 0; k < objs.size(); k++) {
            offsets.add(pdf.length());
            pdf.append(k + 1).append(" 0 obj\n").append(objs.get(k)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A plain HTML page for the web pages the app opens. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + body + "</p></body></html>";
    }
}
