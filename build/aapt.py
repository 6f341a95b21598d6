#!/usr/bin/env python3
"""Android resource step of the Maven build (aapt v1 against Debian's API-29 framework-res.apk).

Unpacks the AARs that Maven copied to target/aars (their classes into target/classes), stages their res with the
rewrites aapt v1 needs (BUILD-NOTES.md), merges the library manifests into the app's, links everything with aapt
into target/resources.apk with R for tw.com.lorredor.ipolice, writes the library R classes from each AAR's R.txt
with the final ids, and writes Robolectric's test_config.properties.
Usage: aapt.py <project dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
aars, unpacked, staged = (os.path.join(target, d) for d in ("aars", "aar", "aar-res"))
classes, gen = os.path.join(target, "classes"), os.path.join(target, "generated-sources", "r")
APP_PACKAGE, R_PACKAGE = "tw.gov.ntpc.www.iPolice", "tw.com.lorredor.ipolice"
HAND_WRITTEN_R = {"tw.gov.prisalin.ad00010801", "com.beltarel.ipolicedb"}


def read(p):
    with open(p, encoding="utf-8") as f:
        return f.read()


def write(p, s):
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, "w", encoding="utf-8") as f:
        f.write(s)


def system_colour(m):
    # @android:color/system_<palette>_<shade>: API 29 lacks them; they only tint dynamic colours. Grey by shade.
    shade = re.search(r"_(\d+)$", m.group(1))
    level = 255 - int(shade.group(1)) * 255 // 1000 if shade else 128
    return "#FF%02X%02X%02X" % (level, level, level)


def rewrite_values(s):
    s = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', s)
    s = re.sub(r"<id name=(\"[^\"]+\")>\s*</id>", r'<item type="id" name=\1/>', s)
    s = re.sub(r"<dimen name=(\"[^\"]+\")>([\d.]+%)</dimen>", r'<item type="dimen" format="fraction" name=\1>\2</item>', s)
    s = s.replace('<attr name="android:lStar"/>', "")

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return re.sub(r'\s+format="[^"]*"', "", a.group(0)) if name.startswith("android:") else a.group(0)
        return re.sub(r"<attr\b[^>]*/>", attr, m.group(0))
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, s, flags=re.S)


def stage(src, dst, macros):
    for path in glob.glob(os.path.join(src, "*", "*")):
        folder, name = path.split(os.sep)[-2:]
        out = os.path.join(dst, folder, name)
        if not name.endswith(".xml"):
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy(path, out)
            continue
        s = read(path)
        s = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", s)
        for k, v in macros.items():
            s = s.replace("@macro/" + k, v)
        s = re.sub(r"@android:color/(system_[a-z0-9_]+)", system_colour, s)
        if folder.startswith("color-v31"):
            s = re.sub(r'\s+android:lStar="[^"]*"', "", s)
        if folder.startswith("values"):
            s = rewrite_values(s)
        elif folder.startswith("layout"):
            s = re.sub(r'"@id/', '"@+id/', s)
        if "<aapt:attr" in s:
            s = split_aapt_attr(s, dst, folder, name[:-4])
        write(out, s)


def split_aapt_attr(s, dst, folder, stem):
    # An inline <aapt:attr name="android:x"> child becomes its own drawable file referenced from its parent tag.
    n = 0
    inner = re.compile(r'<aapt:attr name="([^"]+)">\s*((?:(?!<aapt:attr).)*?)\s*</aapt:attr>', re.S)
    while True:
        m = inner.search(s)
        if not m:
            return s
        parent = [p for p in re.finditer(r"<[\w:.-]+(?:\s[^<>]*?)?(?<!/)>", s[:m.start()])][-1]
        ref = "%s__%d" % (stem, n)
        n += 1
        body = m.group(2)
        if "xmlns:android" not in body:
            body = re.sub(r"^(<[\w:.]+)", r'\1 xmlns:android="http://schemas.android.com/apk/res/android"', body, count=1)
        kind = "animator" if re.match(r"<(objectAnimator|animator|set|propertyValuesHolder)\b", body) else "drawable"
        write(os.path.join(dst, kind, ref + ".xml"), '<?xml version="1.0" encoding="utf-8"?>\n' + body + "\n")
        tag = s[parent.start():parent.end() - 1] + ' %s="@%s/%s">' % (m.group(1), kind, ref)
        s = s[:parent.start()] + tag + s[parent.end():m.start()] + s[m.end():]


def unpack():
    libs = []
    for aar in sorted(glob.glob(os.path.join(aars, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(unpacked, name)
        if not os.path.isdir(d):
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        m = re.search(r'package="([^"]+)"', read(os.path.join(d, "AndroidManifest.xml")))
        libs.append((name, d, m.group(1) if m else None))
    return libs


def main():
    libs = unpack()
    macros = {}
    for _, d, _ in libs:
        for p in glob.glob(os.path.join(d, "res", "values*", "*.xml")):
            macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", read(p)))
    res_dirs = [os.path.join(base, "src", "main", "res")]
    for name, d, _ in libs:
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            out = os.path.join(staged, name)
            if not os.path.isdir(out):
                stage(os.path.join(d, "res"), out, macros)
            res_dirs.append(out)
    manifest = read(os.path.join(base, "src", "main", "AndroidManifest.xml"))
    extra = []
    for _, d, _ in libs:
        app = re.search(r"<application[^>]*?(?:/>|>(.*?)</application>)", read(os.path.join(d, "AndroidManifest.xml")), re.S)
        if app and app.group(1):
            extra.append(re.sub(r'\s+tools:\w+="[^"]*"', "", app.group(1)).replace("${applicationId}", APP_PACKAGE))
    merged = manifest.replace("</application>", "".join(extra) + "</application>", 1)
    merged_path = os.path.join(target, "merged", "AndroidManifest.xml")
    write(merged_path, merged)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", merged_path,
           "-I", framework, "-J", gen, "-F", os.path.join(target, "resources.apk"),
           "--custom-package", R_PACKAGE, "--output-text-symbols", target]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    write_library_r(libs)
    write(os.path.join(classes, "com", "android", "tools", "test_config.properties"),
          "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
          % (merged_path, os.path.join(target, "resources.apk"), R_PACKAGE))


def write_library_r(libs):
    final = {}
    for line in read(os.path.join(target, "R.txt")).splitlines():
        kind, typ, name, value = line.split(" ", 3)
        final[(typ, name)] = (kind, value)
    packages = {}
    for _, d, pkg in libs:
        rtxt = os.path.join(d, "R.txt")
        if pkg and pkg not in HAND_WRITTEN_R and pkg != R_PACKAGE and os.path.exists(rtxt):
            for line in read(rtxt).splitlines():
                if line.strip():
                    _, typ, name, _ = line.split(" ", 3)
                    packages.setdefault(pkg, set()).add((typ, name))
    for pkg, symbols in packages.items():
        types = {}
        for typ, name in sorted(symbols):
            got = final.get((typ, name))
            if got is None and typ == "styleable":
                got = final.get((typ, name.replace("_android_", "_")))
            if got is None:
                continue
            kind, value = got
            if kind == "int[]":
                types.setdefault(typ, []).append("public static int[] %s = %s;" % (name, value.replace("{", "{").strip()))
            else:
                types.setdefault(typ, []).append("public static int %s = %s;" % (name, value))
        body = "".join("  public static final class %s {\n%s  }\n" % (t, "".join("    %s\n" % f for f in fs))
                       for t, fs in types.items())
        write(os.path.join(gen, *pkg.split("."), "R.java"), "package %s;\n\npublic final class R {\n%s}\n" % (pkg, body))


main()
