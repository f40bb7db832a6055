#!/usr/bin/env python3
"""Writes a copy of android-all's Context.class in which the hidden annotation Context.ServiceName is no
longer a named member, so that activities (which inherit Context's member types) see the app's own
com.lanvimex.enums.ServiceName that they import, as they do against the SDK's android.jar.
Usage: hide-member.py ANDROID_ALL_JAR OUT_DIR"""
import os
import struct
import sys
import zipfile

CLASS, MEMBER = 'android/content/Context', 'ServiceName'
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

data = bytearray(zipfile.ZipFile(sys.argv[1]).read(CLASS + '.class'))
u2 = lambda p: struct.unpack_from('>H', data, p)[0]
utf8, classes = {}, {}
pos, i = 10, 1
while i < u2(8):                                   # constant pool
    tag = data[pos]
    if tag == 1:
        utf8[i] = data[pos + 3:pos + 3 + u2(pos + 1)].decode('utf-8', 'replace')
        pos += 3 + u2(pos + 1)
    else:
        if tag == 7:
            classes[i] = u2(pos + 1)
        pos += 1 + SIZES[tag]
    i += 2 if tag in (5, 6) else 1
pos += 6                                           # access, this, super
pos += 2 + 2 * u2(pos)                             # interfaces


def skip_attributes(p):
    n, p = u2(p), p + 2
    for _ in range(n):
        p += 6 + struct.unpack_from('>I', data, p + 2)[0]
    return p


for _ in range(2):                                 # fields, methods
    n, pos = u2(pos), pos + 2
    for _ in range(n):
        pos = skip_attributes(pos + 6)
n, pos = u2(pos), pos + 2
for _ in range(n):                                 # class attributes
    length = struct.unpack_from('>I', data, pos + 2)[0]
    if utf8[u2(pos)] == 'InnerClasses':
        for k in range(u2(pos + 6)):
            p = pos + 8 + 8 * k
            if utf8.get(classes.get(u2(p))) == CLASS + '$' + MEMBER:
                struct.pack_into('>HH', data, p + 2, 0, 0)
    pos += 6 + length
out = os.path.join(sys.argv[2], CLASS + '.class')
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, 'wb') as f:
    f.write(data)
