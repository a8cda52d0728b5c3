/*
 * Part of the stand-in for the app's backend (see Backend): reads multipart/form-data bodies the
 * app sends to file/upload and file/uploads.
 */
package com.solbevex.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Multipart {

    static final class Part {
        String name, filename;
        byte[] bytes;
    }

    private Multipart() {
    }

    static List<Part> parse(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headEnd = indexOf(data, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + blank.length);
            if (next < 0) break;
            String head = new String(data, start, headEnd - start, UTF_8);
            Part p = new Part();
            p.name = attr(head, "name");
            p.filename = attr(head, "filename");
            p.bytes = Arrays.copyOfRange(data, headEnd + blank.length, next);
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
