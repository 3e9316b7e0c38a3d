#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the classes of each AAR that
Maven copied into target/aars on the class path, and runs Debian's aapt over the
app's resources and the AARs' resources to write the R classes and the packaged
resources (target/resources.ap_) that Robolectric's binary resource mode reads."""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
stubs = os.path.join(base, "stubs")
framework = "/usr/share/android-framework-res/framework-res.apk"


def in_stubs(name):
    """A class that stubs/ replaces stays out of the extracted library classes."""
    top = name.split("$")[0]
    return top.endswith(".class") and os.path.isfile(os.path.join(stubs, top[:-len(".class")] + ".java"))


def extract_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.startswith("META-INF/") or in_stubs(entry):
                continue
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(entry))


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')

    def styleable(m):
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', m.group(0))
        return re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', text)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def unpack(scope, classes):
    folder = os.path.join(target, "aars", scope)
    libs = []
    if not os.path.isdir(folder):
        return libs
    for aar in sorted(os.listdir(folder)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-len(".aar")]
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            names = z.namelist()
            for entry in names:
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    extract_jar(z.read(entry), classes)
            if scope != "main":
                continue
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if not res:
                continue
            out = os.path.join(target, "aar-res", name)
            shutil.rmtree(out, ignore_errors=True)
            for entry in res:
                path = os.path.join(out, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = z.read(entry)
                if entry.endswith(".xml"):
                    text = data.decode("utf-8")
                    if entry.startswith("res/values"):
                        text = fix_values(text)
                    elif entry.startswith("res/layout"):
                        text = text.replace('"@id/', '"@+id/')
                    data = text.encode("utf-8")
                with open(path, "wb") as f:
                    f.write(data)
            libs.append((package, os.path.join(out, "res")))
    return libs


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libs = unpack("main", classes)
    unpack("test", test_classes)

    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    packages = sorted({p for p, _ in libs} | {"com.jalrarel.btnotification"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-0", "ogg",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for _, res in libs:
        cmd += ["-S", res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    run = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    for line in run.stdout.splitlines():
        if "nothing matches overlay" not in line:
            print(line)
    if run.returncode:
        sys.exit(run.returncode)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=" + apk + "\n")


main()
