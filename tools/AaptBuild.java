/*
 * Runs main's steps in a fixed order. Each sorted AAR is unpacked, its jars go into the class
 * tree, its values files get rewriteIdTags, and its manifest package is recorded. One aapt run
 * then builds the resource apk and R.java files from those results. swapApk and a text pass over
 * R.java then apply the same 0x01/0x03 exchange, so both stay consistent. swapTable, swapPackage
 * and swapXml walk the little-endian chunk layout, and each hands every resource id to swapId,
 * directly or through swapValue.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
 * to target/aar, puts their classes into target/classes, compiles the app's and the libraries'
 * resources with Debian's aapt (aapt1) into target/resources.ap_ and R.java files, then swaps the
 * resource type ids 0x01 and 0x03 of the app package everywhere, so that attrs get the 0x7f03....
 * ids that the hand-kept src/main/java/androidx/cardview/R.java holds (aapt1 insists that attr is
 * type 0x01).
 *
 * Usage: java tools/AaptBuild.java BASEDIR FRAMEWORK_RES_APK
 */
public class AaptBuild {

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path rDir = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_");
        // Unpacked jar entries are written beneath this directory, so it must exist before the
        // loop.
        Files.createDirectories(classes);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.walk(target.resolve("aar"))) {
            // Sorting fixes the order of the -S directories and extra packages, so repeated builds
            // pass aapt the same arguments.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar-unpacked").resolve(name);
            unzip(aar, dir);
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                    unzip(jar, classes);
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                rewriteIdTags(res);
                resDirs.add(res.toString());
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // The cardview package is left out so no R.java is generated over the hand-kept one; a
            // package repeated across AARs is added once.
            if (pkg != null && !pkg.equals("androidx.cardview") && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }

        // Clearing the directory first drops R.java files of packages that are no longer among the
        // AARs.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // With --extra-packages, aapt writes an R.java for each library package beside the app's
        // own.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", rDir.toString(),
                "-F", apk.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Runs only after aapt exits with 0, so the apk here is the one just built.
        swapApk(apk);
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path r : s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                String text = Files.readString(r);
                // The placeholder keeps the two replacements apart: 0x7f010002 becomes 0x7f0#0002,
                // is skipped by the 0x7f03 step, and ends as 0x7f030002; without it both types
                // would end as 0x7f01.
                text = text.replace("0x7f01", "0x7f0#").replace("0x7f03", "0x7f01").replace("0x7f0#", "0x7f03");
                Files.writeString(r, text);
            }
        }
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path lands outside dir are skipped, as is META-INF.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zf.getInputStream(e)) {
                        Files.write(out, in.readAllBytes());
                    }
                }
            }
        }
    }

    /** aapt1 rejects {@code <id name="x"/>} in values files ("Found tag id where item is expected"). */
    private static void rewriteIdTags(Path res) throws IOException {
        Pattern id = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files whose directory name starts with values are scanned.
            for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(p);
                Matcher m = id.matcher(text);
                // Files without such a tag are left unwritten.
                if (m.find()) {
                    Files.writeString(p, m.replaceAll("<item type=\"id\" name=\"$1\"/>"));
                }
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // In reverse order a child path sorts before its parent, so each directory is
                // already empty when it is deleted.
                for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }

    /** Rewrites the resource apk: resources.arsc and every compiled XML file get the swapped ids. */
    private static void swapApk(Path apk) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The new zip is built in memory because the apk is still open for reading and is only
        // overwritten after both streams close.
        try (ZipFile zf = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(bytes)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                byte[] data;
                try (InputStream in = zf.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    swapTable(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    swapXml(b);
                }
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setMethod(e.getMethod());
                // A STORED entry needs its size, compressed size and CRC set before putNextEntry,
                // otherwise ZipOutputStream rejects it.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.write(apk, bytes.toByteArray());
    }

    private static int swapId(int id) {
        // Ids outside package 0x7f, such as framework ids starting 0x01, pass through unchanged.
        if ((id >>> 24) != 0x7f) {
            return id;
        }
        int type = (id >> 16) & 0xff;
        if (type == 0x01) {
            // Example: 0x7f010005 masks to 0x7f000005 and gains 0x030000, giving 0x7f030005; type
            // 0x03 maps back the same way.
            return (id & 0xff00ffff) | 0x030000;
        }
        if (type == 0x03) {
            return (id & 0xff00ffff) | 0x010000;
        }
        return id;
    }

    /** A Res_value at pos: size(2) res0(1) dataType(1) data(4). */
    private static void swapValue(ByteBuffer b, int pos) {
        int dataType = b.get(pos + 3) & 0xff;
        // These data types hold resource ids (references and attribute references, plain and
        // dynamic); other values such as colors or integers are left alone.
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            b.putInt(pos + 4, swapId(b.getInt(pos + 4)));
        }
    }

    private static void swapTable(ByteBuffer b) {
        // Starts after the table header, so the global string pool and package chunks are stepped
        // over by their sizes; only the 0x7f package is rewritten.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0200 && b.getInt(pos + 8) == 0x7f) {
                swapPackage(b, pos, size);
            }
            pos += size;
        }
    }

    private static void swapPackage(ByteBuffer b, int start, int size) {
        // The type-strings offset follows the chunk header (8 bytes), the package id (4) and the
        // 256-byte package name.
        int typeStrings = start + b.getInt(start + 8 + 4 + 256);
        // The type name pool lists the names in type id order: swap the offsets of names 1 and 3.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        // Type ids start at 1, so types 1 and 3 are indices 0 and 2, four bytes apart in the
        // offset array.
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 8));
        b.putInt(offsets + 8, first);

        int pos = start + (b.getShort(start + 2) & 0xffff);
        while (pos < start + size) {
            int type = b.getShort(pos) & 0xffff;
            int headerSize = b.getShort(pos + 2) & 0xffff;
            int chunkSize = b.getInt(pos + 4);
            // Both type and type-spec chunks carry their type id in the byte at offset 8, so both
            // are relabelled.
            if (type == 0x0201 || type == 0x0202) {
                int id = b.get(pos + 8) & 0xff;
                b.put(pos + 8, (byte) (id == 1 ? 3 : id == 3 ? 1 : id));
            }
            if (type == 0x0201) {
                int count = b.getInt(pos + 12);
                int entries = pos + b.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(pos + headerSize + 4 * i);
                    // An offset of -1 means this configuration has no value for the entry.
                    if (offset == -1) {
                        continue;
                    }
                    int entry = entries + offset;
                    int entrySize = b.getShort(entry) & 0xffff;
                    int flags = b.getShort(entry + 2) & 0xffff;
                    // A complex entry holds a parent id at +8 and a map count at +12; each 12-byte
                    // map item is a name id followed by a Res_value.
                    if ((flags & 0x0001) != 0) {
                        b.putInt(entry + 8, swapId(b.getInt(entry + 8)));
                        int maps = b.getInt(entry + 12);
                        int map = entry + entrySize;
                        for (int j = 0; j < maps; j++, map += 12) {
                            b.putInt(map, swapId(b.getInt(map)));
                            swapValue(b, map + 4);
                        }
                    } else {
                        swapValue(b, entry + entrySize);
                    }
                }
            }
            pos += chunkSize;
        }
    }

    private static void swapXml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int headerSize = b.getShort(pos + 2) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0180) {
                // The resource map is a plain array of attribute ids, one per four bytes, after
                // the chunk header.
                for (int p = pos + headerSize; p < pos + size; p += 4) {
                    b.putInt(p, swapId(b.getInt(p)));
                }
            } else if (type == 0x0102) {
                int ext = pos + headerSize;
                // Attribute start, size and count sit in the start-element extension; the typed
                // value lies 12 bytes into each attribute, after namespace, name and raw-value
                // indices.
                int attrStart = ext + (b.getShort(ext + 8) & 0xffff);
                int attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    swapValue(b, attrStart + i * attrSize + 12);
                }
            }
            pos += size;
        }
    }
}
