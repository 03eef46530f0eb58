#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (exec-maven-plugin).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes.jar and
   libs/*.jar go into target/classes, its res/ is rewritten so that Debian's aapt (v1) reads it.
2. Runs aapt over src/main/res and the AARs' res: R for the app and every AAR package
   (target/generated-sources/aapt) and the resource apk Robolectric loads (target/aapt/resources.ap_).
3. Lays out target/src-build: the sources under src/main/java less those listed in
   build/not-yet/*.txt, and the stand-ins under stubs/*/src (stubs/server is built with the tests).
"""
import os, re, shutil, subprocess, sys, zipfile, glob

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(T, 'aar')
UNPACK = os.path.join(T, 'aar-unpacked')
CLASSES = os.path.join(T, 'classes')
GEN = os.path.join(T, 'generated-sources', 'aapt')
APK = os.path.join(T, 'aapt', 'resources.ap_')
SRC_BUILD = os.path.join(T, 'src-build')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars():
    packages, res_dirs = [], []
    os.makedirs(CLASSES, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(AAR_DIR, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(UNPACK, name)
        stamp = os.path.join(out, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if (member.endswith('.class') and not member.startswith('META-INF')) or member.endswith('.kotlin_module'):
                                z.extract(member, CLASSES)
            rewrite_res(os.path.join(out, 'res'))
            open(stamp, 'w').close()
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    return packages, res_dirs


def rewrite_res(res):
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        for f in glob.glob(os.path.join(res, d, '*.xml')):
            text = open(f, encoding='utf-8').read()
            new = text
            if d.startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr\b[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0))
                             if 'name="android:' in m.group(0) else m.group(0), new)
            elif d.startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)


def run_aapt(packages, res_dirs):
    os.makedirs(GEN, exist_ok=True)
    os.makedirs(os.path.dirname(APK), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '-F', APK,
            '--extra-packages', ':'.join(p for p in packages if p != 'com.thaifintech.obridex')]
    subprocess.run(cmd, check=True)


def not_yet():
    # ONLY=part,part (a check while a part is brought in): that part's listed files are built too.
    only = set(filter(None, os.environ.get('ONLY', '').split(',')))
    skip = set()
    for f in glob.glob(os.path.join(ROOT, 'build', 'not-yet', '*.txt')):
        if os.path.basename(f)[:-4] in only:
            continue
        for line in open(f, encoding='utf-8'):
            line = line.strip()
            if line and not line.startswith('#'):
                skip.add(line)
    return skip


def lay_out_sources():
    skip = set() if os.environ.get('ALL_SOURCES') else not_yet()
    shutil.rmtree(SRC_BUILD, ignore_errors=True)
    os.makedirs(SRC_BUILD)
    roots = [os.path.join(ROOT, 'src', 'main', 'java')]
    roots += [d for d in sorted(glob.glob(os.path.join(ROOT, 'stubs', '*', 'src')))
              if os.path.basename(os.path.dirname(d)) != 'server']
    for base in roots:
        for dirpath, _, files in os.walk(base):
            for f in files:
                if not f.endswith(('.kt', '.java')):
                    continue
                src = os.path.join(dirpath, f)
                rel = os.path.relpath(src, base)
                if base == roots[0] and rel in skip:
                    continue
                dst = os.path.join(SRC_BUILD, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(src, dst)


def main():
    packages, res_dirs = unpack_aars()
    run_aapt(packages, res_dirs)
    lay_out_sources()


if __name__ == '__main__':
    main()
