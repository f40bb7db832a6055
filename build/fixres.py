#!/usr/bin/env python3
"""Rewrites the unpacked copies of AAR res dirs (never ~/.m2) so that Debian's aapt v1 accepts them."""
import os
import re
import sys

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ANDROID_ATTR_FORMAT = [re.compile(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")'),
                       re.compile(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"')]
ID_REF = re.compile(r'@id/([A-Za-z0-9_]+)')  # forward references need a values id
ID_DECL = re.compile(r'<item\s+type="id"\s+name="([^"]+)"|<item\s+name="([^"]+)"\s+type="id"')

for root in sys.argv[1:]:
    if not os.path.isdir(root):
        continue
    refs, decls = set(), set()
    for dirpath, _, files in os.walk(root):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(dirpath, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = text
            if os.path.basename(dirpath).startswith('values'):
                new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
                new = ANDROID_ATTR_FORMAT[0].sub(r'\1\2', new)
                new = ANDROID_ATTR_FORMAT[1].sub(r'\1', new)
            refs.update(ID_REF.findall(new))
            decls.update(a or b for a, b in ID_DECL.findall(new))
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)
                print('fixed', path)
    missing = sorted(refs - decls)
    if missing:
        os.makedirs(os.path.join(root, 'values'), exist_ok=True)
        with open(os.path.join(root, 'values', 'zz_aapt1_ids.xml'), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines(f'    <item type="id" name="{i}"/>\n' for i in missing)
            f.write('</resources>\n')
        print('ids', root, len(missing))
