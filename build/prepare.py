#!/usr/bin/env python3
"""Build step run by Maven before compiling (generate-sources).

1. Copies src/main/java into target/app-src, less the files that README.md lists
   under "Files not yet in the build" (the one list of left-out files).
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their
   classes.jar and libs/*.jar into target/classes, their res into target/aar-res
   (rewritten where Debian's aapt v1 cannot read current AAR resources).
3. Writes the undo command class that each @Undo annotation of the engine's command helpers
   names (see generate_undo_commands), unless the sources already hold it.
4. Runs aapt once for the app and every AAR: R.java for com.dorvilio.ai, the other
   R packages the code imports and each AAR's package, and target/resources.apk
   (with src/main/assets), which Robolectric loads.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["com.dorvilio.ads", "com.veltatix.myvideo", "com.veltatix.player",
                "com.veltatix.business", "com.dranetro.cutsame"]


def left_out():
    text = open(os.path.join(ROOT, "README.md"), encoding="utf-8").read()
    return set(re.findall(r"^- `(src/main/java/[^`]+)`", text, re.M))


def copy_sources():
    dst = os.path.join(T, "app-src")
    shutil.rmtree(dst, ignore_errors=True)
    skip = left_out()
    src = os.path.join(ROOT, "src/main/java")
    for d, _, files in os.walk(src):
        for f in files:
            p = os.path.join(d, f)
            rel = os.path.relpath(p, ROOT)
            if rel in skip:
                continue
            out = os.path.join(dst, os.path.relpath(p, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(p, out)

UNDO = re.compile(r"@Undo\((.*?)\)\s*(?://[^\n]*\s*)*public\s+static\s+[\w<>\[\]]+\s+(\w+)\s*\(([^)]*)\)", re.S)


def java_params(text):
    """[(type, name)] of a Java parameter list or of @Undo's "type|name" strings."""
    return [tuple(p.rsplit(None, 1)) for p in (x.strip() for x in text.split(",")) if p]


def generate_undo_commands():
    """Each @Undo(className, function, param) on a static edit method of a command helper (which
    also has getItByTag) stands for a command class: doIt calls the edit again with the redo
    values, undo calls function with the undo values, both on the object getItByTag finds."""
    d = os.path.join(T, "app-src", "com/veltatix/engine/command")
    for f in sorted(os.listdir(d)):
        src = open(os.path.join(d, f), encoding="utf-8").read()
        for m in UNDO.finditer(src):
            args = dict(re.findall(r"(\w+)\s*=\s*\"([^\"]*)\"", m.group(1)))
            cls = args["className"]
            if os.path.exists(os.path.join(d, cls + ".java")):
                continue
            undo = [tuple(s.strip().split("|")) for s in re.findall(r'"([^"]*\|[^"]*)"', m.group(1))]
            method = java_params(m.group(3))
            target_type = method[0][0]
            redo = [(t_, n) for t_, n in method[1:] if not t_.endswith("...")]
            varargs = method[-1][0].endswith("...")
            imports = "".join(sorted(set(re.findall(r"^import [\w.]+;\n", src, re.M))))
            open(os.path.join(d, cls + ".java"), "w").write(command_class(
                cls, f[:-5], imports, target_type, m.group(2), args["function"], undo, redo, varargs))


def param_class(name, params, settable):
    fields = "".join("        private %s %s;\n" % (t.replace("...", "[]"), n) for t, n in params)
    sig = ", ".join("%s %s" % (t, n) for t, n in params)
    body = "".join("            this.%s = %s;\n" % (n, n) for _, n in params)
    setters = "".join("\n        public void set%s(%s %s) {\n            this.%s = %s;\n        }\n"
                      % (n[0].upper() + n[1:], t, n, n, n) for t, n in params if not t.endswith("..."))
    if not settable:
        return "    public static class %s implements Serializable {\n%s\n        public %s(%s) {\n%s        }\n    }\n" % (
            name, fields, name, sig, body)
    return ("    public static class %s implements Serializable {\n%s\n        public %s(%s) {\n%s        }\n\n"
            "        public void setParam(%s) {\n%s        }\n%s    }\n") % (name, fields, name, sig, body, sig, body, setters)


def command_class(cls, helper, imports, target_type, method, function, undo, redo, varargs):
    undo_args = "".join(", undoParam.%s" % n for _, n in undo)
    redo_args = "".join(", redoParam.%s" % n for _, n in redo) + (", false" if varargs else "")
    return """package com.veltatix.engine.command;

%(imports)s
import java.io.Serializable;

/**
 * Written by the build from @Undo on %(helper)s.%(method)s.
 */
public class %(cls)s implements Command {
    private final String tag;
    private final UndoParam undoParam;
    private RedoParam redoParam;
    private int index;

    public %(cls)s(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;
    }

    @Override
    public void doIt() {
        %(target)s target = %(helper)s.getItByTag(tag);
        if (target != null && redoParam != null) {
            %(helper)s.%(method)s(target%(redo_args)s);
        }
    }

    @Override
    public void undo() {
        %(target)s target = %(helper)s.getItByTag(tag);
        if (target != null) {
            %(helper)s.%(function)s(target%(undo_args)s);
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

%(undo_class)s
%(redo_class)s}
""" % dict(cls=cls, helper=helper, imports=imports, method=method, function=function, target=target_type,
           redo_args=redo_args, undo_args=undo_args,
           undo_class=param_class("UndoParam", undo, False), redo_class=param_class("RedoParam", redo, True))


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def fix_values(text, known, new_attrs):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([0-9.]+%p?)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        body = m.group(0)
        body = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', body)
        body = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r"\1", body)

        def rename(a):
            name = a.group(1)
            if name in known:
                return a.group(0)
            new_attrs.add(name)
            return '<attr name="android_%s"' % name
        return re.sub(r'<attr name="android:(\w+)"', rename, body)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def expand_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for d in os.listdir(res):
            if not d.startswith("values"):
                continue
            for f in os.listdir(os.path.join(res, d)):
                p = os.path.join(res, d, f)
                t = open(p, encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', t):
                    macros[m.group(1)] = m.group(2).strip()
                if "<macro" in t:
                    open(p, "w", encoding="utf-8").write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", t))
    if not macros:
        return
    for res in res_dirs:
        for d, _, files in os.walk(res):
            for f in files:
                p = os.path.join(d, f)
                if not f.endswith(".xml"):
                    continue
                t = open(p, encoding="utf-8").read()
                if "@macro/" in t:
                    t = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], t)
                    open(p, "w", encoding="utf-8").write(t)


def stamp_java17(classes, entries):
    """The served flexible-adapter's classes are stamped Java 21 (major 65) but hold Java 8 code:
    no newer instruction, invokedynamic or JDK call. Stamped 61, Java 17 (this build's) loads them."""
    for e in entries:
        if e.endswith(".class"):
            path = os.path.join(classes, e)
            data = bytearray(open(path, "rb").read())
            data[6:8] = (61).to_bytes(2, "big")
            open(path, "wb").write(data)


def unpack_aars():
    aars = os.path.join(T, "aars")
    classes = os.path.join(T, "classes")
    res_root = os.path.join(T, "aar-res")
    stamp = os.path.join(T, "aar-res.stamp")
    names = sorted(f for f in os.listdir(aars) if f.endswith(".aar"))
    packages, res_dirs = [], []
    if os.path.exists(stamp) and open(stamp).read() == "\n".join(names):
        for line in open(os.path.join(T, "aar-packages.txt")).read().split():
            pkg, res = line.split("=", 1)
            packages.append(pkg)
            if res:
                res_dirs.append(res)
        return packages, res_dirs
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    known = framework_attrs()
    new_attrs = set()
    lines = []
    for n in names:
        z = zipfile.ZipFile(os.path.join(aars, n))
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        for e in z.namelist():
            if e == "classes.jar" or (e.startswith("libs/") and e.endswith(".jar")):
                with zipfile.ZipFile(z.open(e)) as jar:
                    jar.extractall(classes)
                    if n.startswith("flexible-adapter-"):
                        stamp_java17(classes, jar.namelist())
        res = os.path.join(res_root, n[:-4])
        has_res = False
        for e in z.namelist():
            if not e.startswith("res/") or e.endswith("/"):
                continue
            folder = e.split("/")[1]
            v = re.search(r"-v(\d+)$", folder)
            if v and int(v.group(1)) > 29:
                continue
            out = os.path.join(res, e[4:])
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(e)
            if folder.startswith("values") and e.endswith(".xml"):
                data = fix_values(data.decode("utf-8"), known, new_attrs).encode("utf-8")
            open(out, "wb").write(data)
            has_res = True
        packages.append(pkg)
        if has_res:
            res_dirs.append(res)
        lines.append(pkg + "=" + (res if has_res else ""))
    expand_macros(res_dirs)
    # attrs that the framework jar here lacks, declared locally under android_<name>,
    # and every @id that layouts reference before declaring it
    ids = set()
    for res in res_dirs:
        for d, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml"):
                    ids |= set(re.findall(r'"@id/(\w+)"', open(os.path.join(d, f), encoding="utf-8").read()))
    extra = os.path.join(res_root, "_extra", "values")
    os.makedirs(extra)
    with open(os.path.join(extra, "extra.xml"), "w") as f:
        f.write("<resources>\n")
        for a in sorted(new_attrs):
            f.write('<attr name="android_%s" format="reference|string|integer|boolean|color|float|dimension"/>\n' % a)
        for i in sorted(ids):
            f.write('<item type="id" name="%s"/>\n' % i)
        f.write("</resources>\n")
    res_dirs.insert(0, os.path.dirname(extra))
    lines.insert(0, "_extra=" + os.path.dirname(extra))
    open(os.path.join(T, "aar-packages.txt"), "w").write("\n".join(lines))
    open(stamp, "w").write("\n".join(names))
    return [p for p in packages], res_dirs


def run_aapt(packages, res_dirs):
    r = os.path.join(T, "generated-sources", "r")
    inputs = [os.path.join(ROOT, "src/main/AndroidManifest.xml")]
    for top in ("src/main/res", "src/main/assets"):
        for d, _, files in os.walk(os.path.join(ROOT, top)):
            inputs += [os.path.join(d, f) for f in files]
    key = "\n".join("%s %s" % (p, os.path.getmtime(p)) for p in sorted(inputs)) + "\n".join(res_dirs)
    stamp = os.path.join(T, "aapt.stamp")
    if os.path.exists(stamp) and os.path.isdir(r) and open(stamp).read() == key:
        return
    shutil.rmtree(r, ignore_errors=True)
    os.makedirs(r)
    extra = sorted(set(p for p in packages + APP_PACKAGES if p not in ("_extra", "com.dorvilio.ai")))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", r, "-F", os.path.join(T, "resources.apk"),
           "--extra-packages", ":".join(extra), "-S", os.path.join(ROOT, "src/main/res"),
           "-A", os.path.join(ROOT, "src/main/assets")]
    for d in res_dirs:
        cmd += ["-S", d]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stderr)
        sys.exit(p.returncode)
    open(stamp, "w").write(key)


def main():
    copy_sources()
    generate_undo_commands()
    packages, res_dirs = unpack_aars()
    run_aapt([p for p in packages if p != "_extra"], [d for d in res_dirs])


if __name__ == "__main__":
    main()
