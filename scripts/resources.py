#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes,
rewrites their resources into a form Debian's aapt accepts and runs aapt: it makes the R classes
(target/generated-sources/r) and the resource apk that Robolectric reads (target/resources.ap_)."""
import glob, os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
UNPACKED = os.path.join(TARGET, 'aar-unpacked')
CLASSES = os.path.join(TARGET, 'classes')
R_OUT = os.path.join(TARGET, 'generated-sources', 'r')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
APP_ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# packages of the app's own code that import an R of their own; the hand-kept R classes
# (com.vivo.upgradelibrary, com.vivo.ic.crashsdk) are not generated
APP_PACKAGES = ['com.vivo.game.account', 'com.vivo.game.apf']
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def rewrite_values(path):
    tree = ET.parse(path)  # drops XML comments
    root = tree.getroot()
    for el in list(root):
        if el.tag == 'id':
            el.tag = 'item'
            el.set('type', 'id')
        elif el.tag == 'declare-styleable':
            seen = set()
            for attr in list(el):
                name = attr.get('name')
                if name in seen:
                    el.remove(attr)
                    continue
                seen.add(name)
                if name and name.startswith('android:') and 'format' in attr.attrib:
                    del attr.attrib['format']
    tree.write(path, encoding='utf-8', xml_declaration=True)


def rewrite_res(res):
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        rewrite_values(path)
    for path in glob.glob(os.path.join(res, 'layout*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text.replace('"@id/', '"@+id/'))


# Libraries built against the old support library (SmartRefreshLayout 2.x) name its classes; their
# AndroidX places, as Android's Jetifier maps them.
JETIFIER = [
    (b'android/support/annotation/', b'androidx/annotation/'),
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/view/', b'androidx/core/view/'),
    (b'android/support/v4/app/', b'androidx/fragment/app/'),
    (b'android/support/v4/content/', b'androidx/core/content/'),
    (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
    (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
    (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
    (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
]


def jetify(path):
    """Rewrites the support library names in a class file's constant pool to their AndroidX names."""
    with open(path, 'rb') as f:
        data = f.read()
    if b'android/support/' not in data:
        return
    out, pos = bytearray(data[:10]), 10
    count, i = int.from_bytes(data[8:10], 'big'), 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + length]
            for old, new in JETIFIER:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    out += data[pos:]
    with open(path, 'wb') as f:
        f.write(out)


def unpack():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(UNPACKED, name)
        stamp = os.path.join(out, '.done')
        if not os.path.exists(stamp):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        names = [n for n in z.namelist() if not n.startswith('META-INF/')]
                        z.extractall(CLASSES, names)
                    for n in names:
                        if n.endswith('.class'):
                            jetify(os.path.join(CLASSES, n))
            if os.path.isdir(os.path.join(out, 'res')):
                rewrite_res(os.path.join(out, 'res'))
            open(stamp, 'w').close()
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            pkg = ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package')
            if pkg not in packages:
                packages.append(pkg)
    return res_dirs, packages


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(R_OUT, exist_ok=True)
    res_dirs, packages = unpack()
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', APP_RES]
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    cmd += ['--extra-packages', ':'.join(APP_PACKAGES + packages), '-I', FRAMEWORK,
            '-J', R_OUT, '-F', os.path.join(TARGET, 'resources.ap_')]
    result = subprocess.run(cmd)
    if result.returncode:
        sys.exit(result.returncode)


if __name__ == '__main__':
    main()
