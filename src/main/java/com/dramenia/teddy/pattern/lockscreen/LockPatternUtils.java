/*
 * Converts a drawn pattern to and from a string of digits, and hashes that string to hex SHA-1.
 * Each cell becomes the digit row * 3 + column, from 0 to 8, so patternToString and
 * stringToPattern reverse each other. patternToSha1 hashes the digit string, so the same cells
 * drawn in a different order give a different hash.
 */
package com.dramenia.teddy.pattern.lockscreen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class LockPatternUtils {

    /**
     * Each cell as one digit, row * 3 + column, in the order drawn
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
        for (int i = 0; i < string.length(); i++) {
            // Character arithmetic, so '7' gives 7, which becomes row 7 / 3 = 2 and column 7 % 3 =
            // 1; any character outside '0' to '8' makes Cell.of index outside its 3x3 table and
            // throw.
            int index = string.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return pattern;
    }

    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        try {
            // getBytes uses the default charset, but the input is only ASCII digits, so the bytes
            // are the same on any platform.
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // %02x formats each byte as two lowercase hex digits, reading negative bytes as
                // unsigned, so the 20-byte digest becomes 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-1, so this is not a normal error path.
            throw new IllegalStateException(e);
        }
    }
}
