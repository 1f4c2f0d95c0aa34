/*
 * Builds fixed-width text 32 columns wide: a dashed separator, centered lines and an item table.
 * Widths are counted in GBK bytes, so a Chinese character takes two columns and an ASCII character
 * takes one. All methods share one static buffer that each clears first, so calls must not
 * overlap, and each result must be taken before the next call.
 */
package dorravia.qdliehui.liehuionandroid.image;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableFormatter {
	private static StringBuffer buffer = new StringBuffer();

	/**
	 * Width in bytes of the widest entry; an empty array gives 0.
	 */
	private static int maxWidth(Object array[]) {
		int maxlen = 0, len = 0;
		for (Object obj : array) {
			String str = obj.toString();
			len = byteLength(str);
			if (len > maxlen) {
				maxlen = len;
			}
		}
		return maxlen;
	}

	public static String buildSeparator() {
		buffer.delete(0, buffer.length());
		buffer.append("\n");
		for (int i = 0; i < 32; i++) {
			buffer.append("-");
		}
		return buffer.toString();
	}

	/**
	 * Only leading spaces are added. For example, "AB" is 2 bytes and gets (32-2)/2 = 15 spaces in
	 * front.
	 */
	public static String padCenter(String str) {
		buffer.delete(0, buffer.length());
		int len = byteLength(str);
		for (int i = 0; i < (32 - len) / 2; i++) {
			buffer.append(" ");
		}
		buffer.append(str);
		return buffer.toString();
	}

	/**
	 * Map values are string lists. Strings containing "$" are rows of the form
	 * name$quantity$price, and other strings are repeated to fill a line. Each non-empty key is
	 * printed as a heading before its rows, after a three-label header line.
	 */
	public static String formatTable(LinkedHashMap map) {
		TableFormatter.buffer.delete(0, TableFormatter.buffer.length());
		List names = new ArrayList();
		List prices = new ArrayList();
		for (Object obj : map.values()) {
			for (String str : (List<String>) obj) {
				if (str.contains("$")) {
					String split[] = str.split("[$]");
					if (split != null && split.length != 0) {
						names.add(split[0]);
						prices.add(split[2]);
					}
				}
			}
		}
		int nameWidth = TableFormatter.maxWidth(names.toArray());
		int priceWidth = TableFormatter.maxWidth(prices.toArray());
		// The price column is at least as wide as its label plus newline, which is 5 bytes.
		if (priceWidth < byteLength("单价\n")) {
			priceWidth = byteLength("单价\n");
		}
		// Example: with nameWidth 12 and priceWidth 5, namePadding is (12-4)/2 = 4 and
		// quantityPadding is (32-12-5-4)/2 = 5.
		int namePadding = (nameWidth - byteLength("名称")) / 2;
		for (int i = 0; i < namePadding; i++) {
			TableFormatter.buffer.append(" ");
		}
		TableFormatter.buffer.append("名称");
		int quantityPadding = (32 - nameWidth - priceWidth - byteLength("数量")) / 2;
		for (int i = 0; i < quantityPadding + namePadding; i++) {
			TableFormatter.buffer.append(" ");
		}
		TableFormatter.buffer.append("数量");
		int pricePadding = (priceWidth - byteLength("单价\n")) / 2;
		for (int i = 0; i < quantityPadding + pricePadding; i++) {
			TableFormatter.buffer.append(" ");
		}
		TableFormatter.buffer.append("单价\n");
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			if (!"".equals(entry.getKey())) {
				TableFormatter.buffer.append((String) entry.getKey())
						.append("\n");
			}
			for (String str : (LinkedList<String>) entry.getValue()) {
				if (str.contains("$")) {
					String split[] = str.split("[$]");
					if (split != null && split.length != 0) {
						TableFormatter.buffer.append(split[0]);
						// The gap after a name fills out the name column, then adds the quantity
						// padding plus half the label width minus one. For a 4-byte name with
						// nameWidth 12 and quantityPadding 5, that is 12-4+5+2-1 = 14 spaces.
						for (int i = 0; i < nameWidth
								- byteLength(split[0])
								+ quantityPadding
								+ byteLength("数量")
								/ 2 - 1; i++) {
							TableFormatter.buffer.append(" ");
						}
						TableFormatter.buffer.append(split[1]);
						for (int i = 0; i < byteLength("数量") / 2
								+ quantityPadding + 1
								- byteLength(split[1]) + pricePadding; i++) {
							TableFormatter.buffer.append(" ");
						}
						TableFormatter.buffer.append(split[2]).append("\n");
					}
				} else {
					// A non-row string is repeated 32/bytes - 1 times with no newline added: "-"
					// gives 31 copies and "=*" gives 15.
					for (int i = 0; i < 32 / TableFormatter.byteLength(str)
							- TableFormatter.byteLength("\n"); i++) {
						TableFormatter.buffer.append(str);
					}
				}
			}
		}
		return TableFormatter.buffer.toString();
	}

	private static int byteLength(String str) {
		return str.getBytes(Charset.forName("GBK")).length;
	}
}
