// Stand-in for the shop's server (used by the app's tests and by the README's start command); not the
// real server. In-memory tables of string records, loaded from the seed file (format: see seed.txt).
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {
    /** table name -> (record id -> record fields); every record has an "id" field. */
    final Map<String, Map<String, Map<String, String>>> tables = new HashMap<>();
    /** stored picture bytes by relative path; the "image" table holds their type and size. */
    final Map<String, byte[]> images = new HashMap<>();

    Map<String, Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    Map<String, String> row(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    List<Map<String, String>> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** Rows of the table whose field equals value. */
    List<Map<String, String>> rows(String table, String field, String value) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : table(table).values()) {
            if (value != null && value.equals(r.get(field))) {
                list.add(r);
            }
        }
        return list;
    }

    Map<String, String> insert(String table, Map<String, String> rec) {
        if (rec.get("id") == null) {
            long max = 0;
            for (String id : table(table).keySet()) {
                try {
                    max = Math.max(max, Long.parseLong(id));
                } catch (NumberFormatException ignored) {
                }
            }
            rec.put("id", String.valueOf(max + 1));
        }
        table(table).put(rec.get("id"), rec);
        return rec;
    }

    Map<String, String> remove(String table, String id) {
        return table(table).remove(id);
    }

    // ---- seed loading ----

    void load(Path seedFile) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        long dayStart = now - now % 86400; // start of today (UTC), as the app computes it
        int lineNo = 0;
        for (String line : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
            lineNo++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            List<String> parts = split(t);
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 1; i < parts.size(); i++) {
                String p = parts.get(i);
                int eq = p.indexOf('=');
                if (eq < 0) {
                    throw new IOException("seed line " + lineNo + ": expected key=value, got " + p);
                }
                rec.put(p.substring(0, eq).trim(), p.substring(eq + 1));
            }
            if (rec.containsKey("daysago") || rec.containsKey("minutesago")) {
                long days = Long.parseLong(rec.getOrDefault("daysago", "0").trim());
                long minutes = Long.parseLong(rec.getOrDefault("minutesago", "0").trim());
                long at = now - days * 86400 - minutes * 60;
                if (days == 0 && at < dayStart) {
                    at = dayStart; // "today" stays today whatever the hour
                }
                rec.remove("daysago");
                rec.remove("minutesago");
                rec.put("addtime", String.valueOf(at));
            }
            String table = parts.get(0).trim();
            if (table.equals("image")) {
                byte[] png = png(Integer.parseInt(rec.getOrDefault("color", "cccccc"), 16));
                images.put(rec.get("id"), png);
                rec.put("type", "image/png");
                rec.put("size", String.valueOf(png.length));
            }
            insert(table, rec);
        }
    }

    /** Splits on '|' not preceded by a backslash; unescapes \| \\ and \n. */
    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                char n = line.charAt(++i);
                cur.append(n == 'n' ? '\n' : n);
            } else if (c == '|') {
                out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        out.add(cur.toString());
        return out;
    }

    /** A 16x16 PNG of one colour (0xRRGGBB), for the seed's pictures. */
    static byte[] png(int rgb) {
        try {
            int size = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }
}
