#!/usr/bin/env python3
"""The build's resource step (run by Maven in generate-sources, see pom.xml).

The AARs that the dependency plugin fetched into target/aar are unpacked: their classes go into
target/classes (androidx.test's into target/test-classes), where the compilers and tests see them.
A copy of each library's res/ is made readable for Debian's aapt (v1), which then compiles the
app's and the libraries' resources together into target/resources.ap_ and writes R for the app and
for every library package into target/generated-sources/r. Last, it tells Robolectric where the
resources and the manifest are (com/android/tools/test_config.properties)."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
TEST_ONLY = ("monitor-",)


def ensure_aapt():
    if shutil.which("aapt"):
        return
    sudo = [] if os.geteuid() == 0 else ["sudo"]
    if subprocess.call(sudo + ["apt-get", "install", "-y", "aapt"]) != 0:
        subprocess.check_call(sudo + ["apt-get", "update"])
        subprocess.check_call(sudo + ["apt-get", "install", "-y", "aapt"])


def unpack(aar, into):
    """Unpacks an AAR once (a stamp records it) and its classes into the classes folder."""
    stamp = os.path.join(into, ".unpacked")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return
    shutil.rmtree(into, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    classes = os.path.join(target, "test-classes" if os.path.basename(aar).startswith(TEST_ONLY) else "classes")
    libs = os.path.join(into, "libs")
    jars = [os.path.join(into, "classes.jar")]
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs))]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    open(stamp, "w").close()


def prepass(res, out):
    """Copies a library's res/ with the aapt2-era syntax that aapt v1 rejects rewritten."""
    shutil.rmtree(out, ignore_errors=True)
    macros = {}
    for folder in sorted(os.listdir(res)):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) >= 32:
            continue
        for name in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, name)
            os.makedirs(os.path.join(out, folder), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copy(src, os.path.join(out, folder, name))
                continue
            text = open(src, encoding="utf-8").read()
            for key, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[key] = value
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            open(os.path.join(out, folder, name), "w", encoding="utf-8").write(text)
    for root, _, files in os.walk(out):
        for name in files:
            if name.endswith(".xml"):
                path = os.path.join(root, name)
                text = open(path, encoding="utf-8").read()
                fixed = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                if fixed != text:
                    open(path, "w", encoding="utf-8").write(fixed)


def framework_apk():
    """aapt v1 can't read API 35's resources: android-all 12's resources.arsc links the app."""
    apk = os.path.join(target, "framework", "framework-res.apk")
    if not os.path.exists(apk):
        jar = [j for j in os.listdir(os.path.join(target, "framework")) if j.endswith(".jar")][0]
        with zipfile.ZipFile(os.path.join(target, "framework", jar)) as src, zipfile.ZipFile(apk, "w", zipfile.ZIP_STORED) as dst:
            for name in ("resources.arsc", "AndroidManifest.xml"):
                dst.writestr(name, src.read(name))
    return apk


def main():
    ensure_aapt()
    aars = sorted(f for f in os.listdir(os.path.join(target, "aar")) if f.endswith(".aar"))
    res_dirs, packages = [os.path.join(base, "src", "main", "res")], []
    for aar in aars:
        into = os.path.join(target, "aar", aar[:-4])
        unpack(os.path.join(target, "aar", aar), into)
        package = re.search(r'package="([^"]+)"', open(os.path.join(into, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        if os.path.isdir(os.path.join(into, "res")) and os.listdir(os.path.join(into, "res")):
            out = os.path.join(target, "aar-res", aar[:-4])
            prepass(os.path.join(into, "res"), out)
            res_dirs.append(out)
            packages.append(package)
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    ap = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework_apk(),
           "-J", r_dir, "-F", ap, "--extra-packages", ":".join(packages)]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.check_call(cmd)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=net.obtefen.tv\n" % (ap, manifest))


if __name__ == "__main__":
    sys.exit(main())
