/*
 * Static helpers shared across the app. openSource picks a FileEntry implementation from the
 * path's scheme prefix, and a Base64 decoder and encoder work on byte arrays with flag bits. The
 * current profile id is kept in shared preferences. Process memory is read through lib3c with an
 * ActivityManager fallback, and background processes are killed through ActivityManager. Info and
 * crash reports are appended to the file in logFile with buildInfo in each header, so both fields
 * should be set before a report is written. File lines are read through lib3c's root-aware cat.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import lib3c.lib3c;

public final class FileFactory {
    /**
     * Path that writeInfoReport and logCrash append to; while it is null, both write only to
     * logcat.
     */
    public static String logFile = null;
    /**
     * Put into every report header; if it is null, string concatenation prints the word null.
     */
    public static String buildInfo;
    public static Thread.UncaughtExceptionHandler systemHandler;
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static FileEntry openSource(String path){
        if (path != null) {
            if (!path.startsWith("zip://") && !path.startsWith("tar://") && !path.startsWith("gzip://") && !path.startsWith("gz://")) {
                if (path.startsWith("content://")) {
                    return new DocumentWrapper(path);
                }
                return new RootAwareFile(path);
            }
            return new ArchiveFile(path);
        }
        // A null path still returns an object, a RootAwareFile built from a null File.
        return new RootAwareFile((File) null);
    }

    /**
     * Reads the same key that setCurrentProfile writes, and returns -1 when nothing has been
     * stored yet.
     */
    public static long getCurrentProfileId() {
        long profileId = Prefs.getSharedPreferences().getLong("prefskey.profile.id", -1);
        Log.w("3c.profiles", "Current profile: " + profileId);
        return profileId;
    }

    /**
     * Decodes Base64 from the platform-default bytes of text. Flag bit 8 selects the URL-safe
     * table. Characters mapped to -1 are skipped, and any other bad input throws
     * IllegalArgumentException.
     */
    public static byte[] decodeBase64(String text, int flags) {
        byte[] input = text.getBytes();
        int length = input.length;
        // Upper bound of three bytes per four characters, e.g. 10 characters give room for 7
        // bytes; padding and skipped characters make the real output shorter, and it is trimmed at
        // the end.
        int maxLength = (length * 3) / 4;
        byte[] output = new byte[maxLength];
        int[] decodeTable;
        if ((flags & 8) == 0) {
            decodeTable = Base64Tables.DECODE;
        } else {
            decodeTable = Base64Tables.DECODE_URL_SAFE;
        }
        int end = length + 0;
        int pos = 0;
        // state counts the characters of the current group: 0 to 3 digits held, 4 after two digits
        // and one padding mark, 5 once padding is complete. value collects 6 bits per digit.
        int state = 0;
        int value = 0;
        int outPos = 0;
        boolean ok;
        while (true) {
            ok = true;
            invalid: {
                inputDone: {
                    if (pos < end) {
                        if (state == 0) {
                            // fast path: whole groups of four valid characters
                            while (true) {
                                int next = pos + 4;
                                if (next <= end) {
                                    // Any negative table entry keeps its sign bits after shifting,
                                    // so the ORed value goes negative and a group holding padding
                                    // or a skippable character drops to the one-character path.
                                    value = decodeTable[input[pos] & 0xff] << 18 | decodeTable[input[pos + 1] & 0xff] << 12
                                            | decodeTable[input[pos + 2] & 0xff] << 6 | decodeTable[input[pos + 3] & 0xff];
                                    if (value >= 0) {
                                        output[outPos + 2] = (byte) value;
                                        output[outPos + 1] = (byte) (value >> 8);
                                        output[outPos] = (byte) (value >> 16);
                                        outPos += 3;
                                        pos = next;
                                        continue;
                                    }
                                }
                                // With fewer than four characters left, or after a group that
                                // failed, the end of input goes to the flush and anything else is
                                // handled one character at a time below.
                                if (pos >= end) {
                                    break inputDone;
                                }
                                break;
                            }
                        }
                        int next = pos + 1;
                        // negative table entries: -2 marks padding, -1 a character to skip
                        int digit = decodeTable[input[pos] & 0xff];
                        if (state != 0) {
                            if (state != 1) {
                                if (state != 2) {
                                    if (state != 3) {
                                        if (state != 4) {
                                            // After complete padding only skippable characters may
                                            // follow; any digit or further padding is an error.
                                            if (state == 5 && digit != -1) {
                                                break invalid;
                                            }
                                        } else if (digit == -2) {
                                            state++;
                                        } else if (digit != -1) {
                                            break invalid;
                                        }
                                    } else if (digit >= 0) {
                                        // The fourth digit completes 24 bits, written out as three
                                        // bytes with the highest first.
                                        value = value << 6 | digit;
                                        output[outPos + 2] = (byte) value;
                                        output[outPos + 1] = (byte) (value >> 8);
                                        output[outPos] = (byte) (value >> 16);
                                        outPos += 3;
                                        state = 0;
                                    } else if (digit == -2) {
                                        // Three digits hold 18 bits whose lowest 2 are filler, so
                                        // shifting right by 2 leaves 16 bits for two bytes; state
                                        // 5 then forbids further digits.
                                        output[outPos + 1] = (byte) (value >> 2);
                                        output[outPos] = (byte) (value >> 10);
                                        outPos += 2;
                                        state = 5;
                                    } else if (digit != -1) {
                                        break invalid;
                                    }
                                } else if (digit < 0) {
                                    if (digit == -2) {
                                        // Two digits hold 12 bits; shifting right by 4 drops the
                                        // filler and leaves one byte, and state 4 waits for the
                                        // second padding mark.
                                        output[outPos] = (byte) (value >> 4);
                                        outPos++;
                                        state = 4;
                                    } else if (digit != -1) {
                                        break invalid;
                                    }
                                } else {
                                    digit |= value << 6;
                                    state++;
                                    value = digit;
                                }
                            } else if (digit < 0) {
                                if (digit != -1) {
                                    break invalid;
                                }
                            } else {
                                digit |= value << 6;
                                state++;
                                value = digit;
                            }
                        } else if (digit < 0) {
                            // Padding at the start of a group, or after a single digit, cannot end
                            // a group and is rejected.
                            if (digit != -1) {
                                break invalid;
                            }
                        } else {
                            state++;
                            value = digit;
                        }
                        pos = next;
                        continue;
                    }
                }
                // flush the bytes of an unfinished group
                if (state != 1) {
                    if (state == 2) {
                        output[outPos] = (byte) (value >> 4);
                        outPos++;
                        break;
                    }
                    if (state == 3) {
                        int second = outPos + 1;
                        output[outPos] = (byte) (value >> 10);
                        outPos = second + 1;
                        output[second] = (byte) (value >> 2);
                        break;
                    }
                    if (state != 4) {
                        break;
                    }
                }
            }
            // Reached through break invalid or when the flush rejects state 1 or 4.
            outPos = 0;
            ok = false;
            break;
        }
        if (!ok) {
            throw new IllegalArgumentException("bad base-64");
        }
        // Example: 8 characters ending in two padding marks reserve 6 bytes but fill 4, so a
        // 4-byte copy is returned.
        if (outPos != maxLength) {
            byte[] trimmed = new byte[outPos];
            System.arraycopy(output, 0, trimmed, 0, outPos);
            output = trimmed;
        }
        return output;
    }

    /**
     * Encodes with a fresh Base64Encoder configured by flags. Each 3 input bytes become 4 alphabet
     * characters, a last 1 or 2 bytes become 2 or 3 characters with optional padding, and a line
     * break follows every 19 groups when newlines are enabled.
     */
    public static byte[] encodeBase64(byte[] input, int flags) {
        int length = input.length;
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Size example for 10 bytes: 3 whole groups give 12 characters, plus 4 with padding (16),
        // or plus 2 without padding because one byte is left (14).
        int outLength = (length / 3) * 4;
        if (encoder.doPadding) {
            if (length % 3 > 0) {
                outLength += 4;
            }
        } else {
            int remainder = length % 3;
            if (remainder != 1) {
                if (remainder == 2) {
                    outLength += 3;
                }
            } else {
                outLength += 2;
            }
        }
        // one line break per 57 input bytes
        byte[] output = new byte[encoder.doNewline && length > 0 ? outLength + (((length - 1) / 57) + 1) * (encoder.doCr ? 2 : 1) : outLength];
        encoder.output = output;
        byte[] alphabet = encoder.alphabet;
        int count = encoder.count;
        int end = length + 0;
        int tailLen = encoder.tailLen;
        int value;
        int pos;
        // complete a group from bytes left in the encoder's tail
        if (tailLen != 1) {
            if (tailLen == 2 && 1 <= end) {
                byte[] tail = encoder.tail;
                int high = (tail[0] & 0xff) << 16;
                value = (tail[1] & 0xff) << 8 | high | input[0] & 0xff;
                encoder.tailLen = 0;
                pos = 1;
            } else {
                value = -1;
                pos = 0;
            }
        } else if (2 <= end) {
            value = (encoder.tail[0] & 0xff) << 16 | (input[0] & 0xff) << 8 | input[1] & 0xff;
            encoder.tailLen = 0;
            pos = 2;
        } else {
            value = -1;
            pos = 0;
        }
        int outPos;
        Base64Coder coder;
        if (value != -1) {
            output[0] = alphabet[(value >> 18) & 63];
            output[1] = alphabet[(value >> 12) & 63];
            output[2] = alphabet[(value >> 6) & 63];
            output[3] = alphabet[value & 63];
            // count is the number of groups left on the current line. When it reaches zero a CR
            // (13, if enabled) and LF (10) are written and it is reset to 19, giving 76 characters
            // per line.
            if (--count == 0) {
                int newlinePos;
                if (encoder.doCr) {
                    newlinePos = 5;
                    output[4] = 13;
                } else {
                    newlinePos = 4;
                }
                outPos = newlinePos + 1;
                output[newlinePos] = 10;
                coder = encoder;
                count = 19;
            } else {
                outPos = 4;
                coder = encoder;
            }
        } else {
            outPos = 0;
            coder = encoder;
        }
        while (true) {
            // The loop runs only while three whole bytes remain; a leftover one or two bytes are
            // handled after it.
            int next = pos + 3;
            if (next > end) {
                break;
            }
            int high = (input[pos] & 255) << 16;
            int highMid = ((input[pos + 1] & 255) << 8) | high;
            pos += 2;
            int group = highMid | (input[pos] & 255);
            output[outPos] = alphabet[(group >> 18) & 63];
            output[outPos + 1] = alphabet[(group >> 12) & 63];
            output[outPos + 2] = alphabet[(group >> 6) & 63];
            output[outPos + 3] = alphabet[group & 63];
            outPos += 4;
            if (--count == 0) {
                if (encoder.doCr) {
                    output[outPos] = 13;
                    outPos++;
                }
                int afterNewline = outPos + 1;
                output[outPos] = 10;
                outPos = afterNewline;
                pos = next;
                count = 19;
                continue;
            }
            pos = next;
        }
        int remaining = encoder.tailLen;
        // Input bytes before pos minus tail bytes still held; compared with end it tells whether
        // one or two bytes remain to be encoded.
        int consumed = pos - remaining;
        int afterNewline;
        if (consumed == end - 1) {
            byte last;
            int fromTail;
            if (remaining > 0) {
                last = encoder.tail[0];
                fromTail = 1;
            } else {
                last = input[pos];
                fromTail = 0;
            }
            // One byte of 8 bits shifted left by 4 makes 12 bits, enough for two characters,
            // followed by two padding characters (61) when padding is on.
            int bits = (last & 255) << 4;
            encoder.tailLen = remaining - fromTail;
            int next = outPos + 1;
            output[outPos] = alphabet[(bits >> 6) & 63];
            outPos = next + 1;
            output[next] = alphabet[bits & 63];
            if (encoder.doPadding) {
                int padPos = outPos + 1;
                output[outPos] = 61;
                output[padPos] = 61;
                outPos = padPos + 1;
            }
            if (encoder.doNewline) {
                if (encoder.doCr) {
                    output[outPos] = 13;
                    outPos++;
                }
                afterNewline = outPos + 1;
                output[outPos] = 10;
                outPos = afterNewline;
            }
        } else if (consumed == end - 2) {
            byte first;
            int fromTail;
            if (remaining > 1) {
                first = encoder.tail[0];
                fromTail = 1;
            } else {
                first = input[pos];
                pos++;
                fromTail = 0;
            }
            // Two bytes of 16 bits shifted left by 2 make 18 bits, enough for three characters,
            // followed by one padding character when padding is on.
            int high = (first & 255) << 10;
            byte second;
            if (remaining > 0) {
                second = encoder.tail[fromTail];
                fromTail++;
            } else {
                second = input[pos];
            }
            int bits = ((second & 255) << 2) | high;
            encoder.tailLen = remaining - fromTail;
            int next = outPos + 1;
            output[outPos] = alphabet[(bits >> 12) & 63];
            int third = next + 1;
            output[next] = alphabet[(bits >> 6) & 63];
            outPos = third + 1;
            output[third] = alphabet[bits & 63];
            if (encoder.doPadding) {
                output[outPos] = 61;
                outPos++;
            }
            if (encoder.doNewline) {
                if (encoder.doCr) {
                    output[outPos] = 13;
                    outPos++;
                }
                afterNewline = outPos + 1;
                output[outPos] = 10;
                outPos = afterNewline;
            }
        } else if (encoder.doNewline && outPos > 0 && count != 19) {
            if (encoder.doCr) {
                output[outPos] = 13;
                outPos++;
            }
            afterNewline = outPos + 1;
            output[outPos] = 10;
            outPos = afterNewline;
        }
        // Stores the write position and remaining line count back into the encoder.
        encoder.op = outPos;
        encoder.count = count;
        return coder.output;
    }

    public static String encodeBase64String(byte[] input, int flags) {
        try {
            // US-ASCII is a charset every Java platform must support, so the catch marks a case
            // the platform rules out.
            return new String(encodeBase64(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static DebugProcess execShell(String command) throws IOException {
        // Runtime.exec(String) splits the command on whitespace without shell parsing.
        return new DebugProcess(Runtime.getRuntime().exec(command));
    }

    public static long getProcessMemory(Context context, int pid) {
        String tag = lib3c.TAG;
        long memory;
        try {
            // With root or a pseudo shell, the getprv command is run and its output parsed; text
            // that is not a number counts as 0.
            if (lib3c.hasRootOrPseudo()) {
                String result = lib3c.run("getprv " + pid);
                long parsed;
                try {
                    parsed = Long.parseLong(result);
                } catch (NumberFormatException e) {
                    Log.w("3c.lib", "Failed to get long of " + result, e);
                    parsed = 0L;
                }
                memory = (int) parsed;
            } else {
                memory = lib3c.nativegetprv(pid);
            }
        } catch (Throwable e) {
            Log.e("3c.lib", "Failed to root getprv " + pid, e);
            memory = 0L;
        }
        // A zero from either path, or any failure, falls back to ActivityManager's total private
        // dirty figure for the pid in kilobytes; without that data the result stays 0.
        if (memory == 0L) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                if (processMemoryInfo != null && processMemoryInfo.length == 1) {
                    return processMemoryInfo[0].getTotalPrivateDirty();
                }
            }
        }
        return memory;
    }

    @SuppressLint("MissingPermission")
    public static boolean killBackgroundProcess(String packageName) {
        ActivityManager activityManager = (ActivityManager) lib3c.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        Log.w("3c.processes", "Trying to kill process " + packageName);
        try {
            // true only means the call did not throw, not that the process has ended; a refusal
            // such as a SecurityException returns false.
            activityManager.killBackgroundProcesses(packageName);
            return true;
        } catch (Exception e) {
            Log.w("3c.processes", "Failed to kill background process " + packageName, e);
            return false;
        }
    }

    /**
     * Appends a timestamped block holding buildInfo and the text; unlike logCrash, it does not
     * create the parent directories first.
     */
    public static void writeInfoReport(String text) {
        PrintWriter printWriter = null;
        Log.d("3c.lib", "Info:" + text);
        if (logFile == null) {
            Log.e("3c.lib", "Cannot log information, null output file!");
            return;
        }
        try {
            // Opened in append mode so reports accumulate instead of replacing each other.
            printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
            printWriter.println("Information report " + new Date().toLocaleString() + " - " + buildInfo + " - " + text);
            printWriter.println("------------");
            printWriter.flush();
        } catch (Throwable e) {
            try {
                Log.e("3c.lib", "Failed to log debug information", e);
            } finally {
                // The writer is closed in finally so a failed write does not leave the stream
                // open.
                if (printWriter != null) {
                    printWriter.close();
                }
            }
            return;
        }
        printWriter.close();
    }

    /**
     * Writes a header chosen by isInternalUncaught, then the stack trace and the direct cause's
     * trace. Any failure while writing is logged and swallowed, so the method does not throw from
     * its own file handling.
     */
    public static void logCrash(Throwable exception, boolean isInternalUncaught) {
        Log.e("3c.lib", "Received uncaught exception", exception);
        if (logFile == null) {
            Log.e("3c.lib", "Cannot log exception, null output file!");
            return;
        }else {
            try {
                // Creates the log folder so that the first report can be written.
                File parentFile = new File(logFile).getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
                if (isInternalUncaught) {
                    printWriter.println("Internal crash report " + new Date().toLocaleString() + " - " + buildInfo);
                    printWriter.println("---------------------");
                }else {
                    printWriter.println("Crash report " + new Date().toLocaleString() + " - " + buildInfo);
                    printWriter.println("------------");
                }
                exception.printStackTrace(printWriter);
                if (exception.getCause() != null) {
                    printWriter.println("-= Caused by =-");
                    exception.getCause().printStackTrace(printWriter);
                }
                printWriter.println("------------");
                printWriter.flush();
                printWriter.close();
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to log application error", e);
            }
        }
        Log.i("3c.lib", "Finished logging uncaught exception");
    }

    public static String readFirstLine(String filename) {
        // Reads with root whenever root or a pseudo shell is available.
        ArrayList<String> lines = lib3c.rootCat(lib3c.rootOk || lib3c.pseudoShell, filename);
        StringBuilder sb = new StringBuilder();
        String content = null;
        if (lines != null) {
            for (String line : lines) {
                sb.append(line);
                sb.append('\n');
            }
            // The loop leaves one trailing newline, which is removed here.
            if (sb.length() != 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            content = sb.toString();
        }
        // Example: lines a and b join to a\nb and return a. An unreadable or empty file returns
        // null.
        if (content != null && content.length() != 0) {
            int newline = content.indexOf(10);
            return newline != -1 ? content.substring(0, newline) : content;
        }
        return null;
    }

    /**
     * Never returns null; a missing or unreadable file gives an empty array.
     */
    public static String[] readFileLines(String path){
        if (!lib3c.fileExists(lib3c.hasRootOrPseudo(), path)) {
            return new String[0];
        }else {
            ArrayList<String> list;
            // Outside /proc, once root is granted, the file is set to mode 666 so the plain read
            // below can open it.
            if (!path.startsWith("/proc") && lib3c.requestRoot()) {
                lib3c.rootChmod(lib3c.rootOk, false, "666", path);
            }
            // A plain read is tried first and a root read only when that gives nothing.
            list = lib3c.rootCat(false, path);
            if (list == null || list.size() == 0) {
                list = lib3c.rootCat(true, path);
            }
            if (list != null && list.size() != 0) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (String line : list) {
                    // Blank lines are dropped, e.g. x, empty, y gives x and y.
                    if (line.length() != 0) {
                        arrayList.add(line);
                    }
                }
                return arrayList.toArray(new String[0]);
            }else {
                Log.w("3c.files", "Failed to read file " + path);
                return new String[0];
            }
        }
    }

    /**
     * Writes the key that getCurrentProfileId reads and commits it through the Prefs helpers.
     */
    public static void setCurrentProfile(long profileId) {
        Log.w("3c.profiles", "Current profile set to: " + profileId);
        SharedPreferences.Editor edit = Prefs.openEditor();
        edit.putLong("prefskey.profile.id", profileId);
        Prefs.commitEditor(edit);
    }
}
