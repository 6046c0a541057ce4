package android.support.v4.soft;

import android.content.Context;

import com.extrainfov3.text.DexFinder;
import com.extrainfov3.text.NameProvider;
import com.extrainfov3.text.StringJoiner;
import com.extrainfov3.text.SuffixProvider;
import com.nhnent.appguard.jiiiilj1Ijj1I111lI;
import com.nhnent.appguard.lijjiIjj1lljI11ijll;
import com.nhnent.appguard.llIllIj1IijljIii1iI1i;
import com.nhnent.appguard.lll1l11jIIli1li1I1iIi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class DexSplitMerger {
    protected static final int bufferSize = 1048576;

    public static void doNothing(int i) {
    }

    public static String decodeStrA(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedA();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskA);
        }
        return new String(decoded);
    }

    public static String decodeStrB(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedA();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyB >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    public static String decodeStrC(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedA();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyC >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    public static String decodeStrD(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedD();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskD);
        }
        return new String(decoded);
    }

    public static String decodeStrE(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedE();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyE >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    public static String decodeStrF(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedF();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskA);
        }
        return new String(decoded);
    }

    public static String decodeStrG(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedD();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskG);
        }
        return new String(decoded);
    }

    public static String decodeStrH(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedD();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskH);
        }
        return new String(decoded);
    }

    public static String decodeStrI(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedI();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyC >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    public static String decodeStrJ(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedF();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyE >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    public static String decodeStrK(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedD();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskK);
        }
        return new String(decoded);
    }

    public static String decodeStrL(char[] encoded) {
        char[] decoded = new char[(encoded.length / 2)];
        int key = Dispatcher.seedE();
        for (int i = 0; i < encoded.length; i += 2) {
            char c = (char) (encoded[i] ^ ((key >> (((i / 2) % 4) * 8)) & 0xff));
            decoded[i / 2] = (char) ((((encoded[i + 1] ^ KeyConstants.highByteKeys[(i / 2) % 4]) << 8) | c) ^ KeyConstants.maskL);
        }
        return new String(decoded);
    }

    public static String decodeStrM(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedE();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyM >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    public static String decodeStrN(String encStr) {
        char[] decoded = new char[encStr.length()];
        int key = Dispatcher.seedI();
        for (int i = 0; i < encStr.length(); i++) {
            char charAt = encStr.charAt(i);
            decoded[i] = (char) (((charAt ^ key) & 0xff00) | (((KeyConstants.byteKeyN >> ((i << 3) % 32)) ^ (charAt & 0xff)) & 0xff));
        }
        return new String(decoded);
    }

    // The case is chosen by the caller's code mixed with runtime keys.
    public static Object dispatch(int i, Object... args) {
        switch (Dispatcher.seedF() ^ KeyConstants.dispatchMask ^ i) {
            case 58831658: {
                File riginalDex = (File) args[0];
                ArrayList<File> subDexForSplit = getSubDexList(riginalDex, decodeStrA(new char[0]));
                for (int subDexCount = 0; subDexCount < subDexForSplit.size(); subDexCount++) {
                    String outPutDir = riginalDex.toString();
                    ArrayList<String> splitNames = buildSplitNames(subDexCount);
                    splitFileToParts(subDexForSplit.get(subDexCount), outPutDir, splitNames);
                }
                break;
            }
            case 58831674: {
                File base = (File) args[0];
                String str = (String) args[1];
                String[] list = base.list();
                int count = 0;
                for (String s : list) {
                    if (s.endsWith(str)) {
                        count++;
                    }
                }
                return count;
            }
            case 58831754: {
                Object[] listArgs = {(File) args[0], (String) args[1]};
                Object[] iteratorArgs = {(ArrayList) Dispatcher.invoke(new DexFinder().findDexFiles(), listArgs)};
                Iterator iterator = (Iterator) Dispatcher.invoke(new lll1l11jIIli1li1I1iIi().jll1i1ljjlll1jl1jjjjiIlI(), iteratorArgs);
                while (iterator.hasNext()) {
                    Object[] fileArgs = {(File) iterator.next()};
                    Dispatcher.invokeBoolean(Dispatcher.decodeFileCall(""), fileArgs);
                }
                break;
            }
            case 58831770: {
                File outDir = (File) args[0];
                String splitName = decodeStrB("");
                // Both branches yield the same value.
                Object[] listArgs = {outDir,
                        ((Dispatcher.seedD() ^ 0x2c) & 1) != 0
                        ? decodeStrB("") : splitName};
                ArrayList list = (ArrayList) Dispatcher.invoke(decodeStrM(""), listArgs);
                int index = 0;
                while (true) {
                    Object[] sizeArgs = {list};
                    if (index >= Dispatcher.invokeInt(decodeStrJ(""), sizeArgs)) {
                        break;
                    }
                    Object[] indexArgs = {index};
                    Object[] partsArgs = {outDir,
                            (ArrayList) Dispatcher.invoke(decodeStrE(""), indexArgs)};
                    Dispatcher.invokeVoid(Dispatcher.decodePartsCall(""), partsArgs);
                    index++;
                }
                break;
            }
            case 58831786: {
                File outPutDir = (File) args[0];
                String splitName = (String) args[1];
                Object[] pathArgs = {new File(outPutDir, decodeStrN("")), decodeStrH(new char[0])};
                Object[] checkArgs = {(String) Dispatcher.invoke(new lijjiIjj1lljI11ijll().j1jiIiiijlillI1l1jjil111(), pathArgs), splitName};
                if (!Dispatcher.invokeBoolean(new ExistenceChecker().exists(), checkArgs)) {
                    Object[] firstArgs = {outPutDir};
                    Dispatcher.invokeVoid(decodeStrI(""), firstArgs);
                    Object[] secondArgs = {outPutDir};
                    Dispatcher.invokeVoid(Dispatcher.decodeCleanupCall(""), secondArgs);
                }
                break;
            }
            case 58831802: {
                File staleDexCleanPath = (File) args[0];
                ArrayList parts = (ArrayList) args[1];
                try {
                    Object[] listArgs = {staleDexCleanPath};
                    String[] names = (String[]) Dispatcher.invoke(new llIllIj1IijljIii1iI1i().jIjiilljiIjIlIlIIiIiI11(), listArgs);
                    for (int index = 0; index < names.length; index++) {
                        StringBuilder builder = new StringBuilder();
                        Object[] pathArgs = {staleDexCleanPath};
                        Object[] appendArgs = {builder, (String) Dispatcher.invoke(Dispatcher.decodePathCall(""), pathArgs)};
                        Object[] separatorArgs = {(StringBuilder) Dispatcher.invoke(Dispatcher.decodeAppendCall(""), appendArgs), File.separator};
                        Object[] emptyArgs = {};
                        Object[] segmentArgs = {(StringBuilder) Dispatcher.invoke(decodeStrD(new char[0]), emptyArgs), Dispatcher.decodePathSegment("")};
                        Object[] joinArgs = {(StringBuilder) Dispatcher.invoke(new StringJoiner().join(), segmentArgs)};
                        String path = (String) Dispatcher.invoke(decodeStrG(new char[0]), joinArgs);
                        Object[] fileArgs = {new File(path)};
                        Dispatcher.invokeBoolean(Dispatcher.decodeEntryCall(""), fileArgs);
                    }
                    break;
                } catch (Throwable e) {
                    break;
                }
            }
            case 58831818: {
                String str = (String) args[0];
                return new StringBuffer().append(str).append(decodeStrC("")).toString();
            }
            case 58831834: {
                File baseDir = (File) args[0];
                String base = (String) args[1];
                ArrayList<File> dexCandidates = new ArrayList<File>();
                try {
                    for (String file : baseDir.list()) {
                        if (file.endsWith(base)) {
                            dexCandidates.add(new File(baseDir, file.toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return dexCandidates;
            }
            case 58831850: {
                Context context = (Context) args[0];
                File originDir = (File) args[1];
                String suffix = (String) args[2];
                String dirName = decodeStrF(new char[0]);
                int index = 0;
                if (((Dispatcher.seedF() ^ 0x70) & 1) != 0) {
                    char[] encoded = new char[7];
                    encoded[0] = '\u00d4';
                    encoded[1] = 'u';
                    encoded[2] = '\u0084';
                    encoded[3] = 'J';
                    encoded[4] = '\u00df';
                    encoded[5] = 'C';
                    dirName = decodeStrF(encoded);
                    index = 0;
                }
                int subDexCount = countFilesEndingWith(context.getDir(dirName, 0), decodeStrL(new char[0]));
                for (; index < subDexCount; index++) {
                    ArrayList<String> splitNames = buildSplitNames(index);
                    StringBuilder builder;
                    String partSuffix;
                    if (index == 0) {
                        builder = new StringBuilder().append(originDir.toString()).append(File.separator);
                        partSuffix = new FirstSuffixProvider().getSuffix();
                    } else {
                        builder = new StringBuilder().append(originDir.toString()).append(File.separator)
                                .append(new jiiiilj1Ijj1I111lI().llI1IIIjj1I1jjiiIIljjlIlI()).append(index + 1);
                        partSuffix = new SuffixProvider().getSuffix();
                    }
                    String target = builder.append(partSuffix).toString();
                    doFileMerge(originDir, new File(target), splitNames, suffix);
                }
                break;
            }
            case 58831866: {
                int splitNumber = (Integer) args[0];
                ArrayList<String> dexNames = new ArrayList<String>();
                String str = Dispatcher.decodeThirdPart("");
                String str2 = Dispatcher.decodeSecondPart("");
                String base = new NameProvider().getBaseName();
                if (splitNumber == 0) {
                    dexNames.add(base);
                    dexNames.add(str2);
                    dexNames.add(str);
                } else {
                    for (int pos = splitNumber - 1; pos < splitNumber; pos++) {
                        dexNames.add(base + (pos + 2));
                        dexNames.add(str2 + (pos + 2));
                        dexNames.add(str + (pos + 2));
                    }
                }
                return dexNames;
            }
            default:
                break;
        }
        return null;
    }

    protected static void doFileMerge(File outDir, File target, ArrayList<String> parts, String staleDex) {
        if (parts != null && parts.size() > 0) {
            int size = parts.size();
            InputStream[] partInputs = new InputStream[size];
            BufferedInputStream[] bufferedInputs = new BufferedInputStream[size];
            FileOutputStream outputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                for (int index = 0; index < size; index++) {
                    File file = new File(outDir.toString() + File.separator + ((String) parts.get(index)) + staleDex);
                    if (file.exists()) {
                        partInputs[index] = new FileInputStream(file);
                        bufferedInputs[index] = new BufferedInputStream(partInputs[index]);
                    } else {
                        partInputs[index] = null;
                        bufferedInputs[index] = null;
                    }
                }
                outputStream = new FileOutputStream(target);
                bufferedOutputStream = new BufferedOutputStream(outputStream);
                byte[] buffer = new byte[1048576];
                for (int i = 0; i < size; i++) {
                    if (bufferedInputs[i] != null) {
                        while (true) {
                            int end = bufferedInputs[i].read(buffer, 0, 1048576);
                            if (end == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, end);
                        }
                        bufferedOutputStream.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                for (int i = 0; i < size; i++) {
                    try {
                        try {
                            if (partInputs[i] != null) {
                                partInputs[i].close();
                            }
                        } catch (Exception e) {
                        }
                        if (bufferedInputs[i] != null) {
                            bufferedInputs[i].close();
                        }
                    } catch (Exception e) {
                    }
                }
                IoUtils.closeQuietly(outputStream, bufferedOutputStream);
            }
        }
    }

    protected static void doMerge(Context context, File originDir, String suffix) {
        dispatch(488555, context, originDir, suffix);
    }

    protected static void splitFileToParts(File original, String outPutDir, ArrayList<String> splitNames) {
        FileOutputStream outputForFirstSplit = null;
        BufferedOutputStream bufferedOutputForFirstSplit = null;
        FileInputStream origInput = null;
        BufferedInputStream bufferedOrigInput = null;
        try {
            long splitLength = original.length() / 3;
            outputForFirstSplit = new FileOutputStream(new File(outPutDir + File.separator + toDexName((String) splitNames.get(0))));
            bufferedOutputForFirstSplit = new BufferedOutputStream(outputForFirstSplit);
            origInput = new FileInputStream(original);
            bufferedOrigInput = new BufferedInputStream(origInput);
            byte[] tempBuf = new byte[(((int) splitLength) + 1)];
            int partIdx = 0;
            while (true) {
                int read = bufferedOrigInput.read(tempBuf, 0, tempBuf.length);
                if (read <= 0) {
                    break;
                }
                bufferedOutputForFirstSplit = new BufferedOutputStream(new FileOutputStream(new File(outPutDir + File.separator + toDexName((String) splitNames.get(partIdx)))));
                bufferedOutputForFirstSplit.write(tempBuf, 0, read);
                bufferedOutputForFirstSplit.flush();
                partIdx++;
            }
            IoUtils.closeQuietly(outputForFirstSplit, bufferedOutputForFirstSplit, origInput, bufferedOrigInput);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            IoUtils.closeQuietly(outputForFirstSplit, bufferedOutputForFirstSplit, origInput, bufferedOrigInput);
        } catch (IOException e2) {
            e2.printStackTrace();
            IoUtils.closeQuietly(outputForFirstSplit, bufferedOutputForFirstSplit, origInput, bufferedOrigInput);
        } catch (Throwable th) {
            IoUtils.closeQuietly(outputForFirstSplit, bufferedOutputForFirstSplit, origInput, bufferedOrigInput);
            throw th;
        }
    }

    protected static void split(File riginalDex) {
        dispatch(488619, riginalDex);
    }

    protected static int countFilesEndingWith(File base, String str) {
        return (Integer) dispatch(488635, base, str);
    }

    protected static void mergeSplitParts(File outDir, String staleDex) {
        dispatch(488459, outDir, staleDex);
    }

    protected static void cleanStaleParts(File outPutDir, String splitName) {
        dispatch(488491, outPutDir, splitName);
    }

    protected static void clearSplitFiles(File outDir) {
        dispatch(488475, outDir);
    }

    protected static void removeDexParts(File staleDexCleanPath, ArrayList<String> parts) {
        dispatch(488507, staleDexCleanPath, parts);
    }

    protected static ArrayList<File> getSubDexList(File baseDir, String base) {
        return (ArrayList<File>) dispatch(488539, baseDir, base);
    }

    protected static String toDexName(String str) {
        return (String) dispatch(488523, str);
    }

    protected static ArrayList<String> buildSplitNames(int splitNumber) {
        return (ArrayList<String>) dispatch(488571, splitNumber);
    }
}
