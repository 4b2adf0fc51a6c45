#!/usr/bin/env python3
"""Writes src/main/resources/images/<name>.png for every name in Resources.imageNames, taken as it
stands in the source: a blank placeholder of one plain colour, the colour picked by the image's
index. Needs Python 3 only."""
import os
import re
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
# 256x256 holds every region the code and the Assets tables read (the creature boxes need at most
# 160x120), except these: the boss-24 hurt frames drawn whole, and a 10-digit strip 26 px a digit.
SIZES = {25: (120, 120), 26: (120, 120), 93: (264, 40)}
# The stage decorations that GameMap.queueObject draws whole are kept small, so the level shows.
DECORATIONS = re.findall(r'queueObject\((\d+),', open(os.path.join(ROOT, 'src/main/java/GameMap.java')).read())


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, rgb):
    """A 1-bit image whose one-entry palette is rgb: every pixel is entry 0."""
    rows = b'\0' * ((1 + (w + 7) // 8) * h)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(rgb)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


source = open(os.path.join(ROOT, 'src/main/java/Resources.java'), encoding='utf-8').read()
names = re.findall(r'"([^"]*)"', re.search(r'imageNames\s*=\s*\{(.*?)\}', source, re.S).group(1))
out = os.path.join(ROOT, 'src/main/resources/images')
os.makedirs(out, exist_ok=True)
for i, name in enumerate(names):
    w, h = (32, 48) if str(i) in DECORATIONS else SIZES.get(i, (256, 256))
    with open(os.path.join(out, name + '.png'), 'wb') as f:
        f.write(png(w, h, (64 + i * 37 % 192, 64 + i * 73 % 192, 64 + i * 151 % 192)))
print(len(names), 'images in', os.path.normpath(out))
