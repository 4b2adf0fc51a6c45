#!/usr/bin/env python3
"""Writes the placeholder levels src/main/resources/mapdat/m0..m19.dat and their tile images
map0..map4/<id>.png (run from anywhere; standard library only).

Format (GameMap.loadMapData, big-endian): s16 version, s16 flags, s8 tile height, s8 tile width,
s16 rows, s16 cols, rows*cols s16 tile values (-1 none, low 8 bits = tile id = PNG name), then
rows*cols s8 collision flags (0 solid, 1 stand-on but passable sideways and from below).

Each level: one solid floor row under the player's start (Creature.enter startY is the feet y, so
the row is (startY + 1) / 24) across the whole width, and a solid bottom row that catches the
creatures spawned below the floor. Width and height cover the stage objects (GameMap.stageNObjects,
x + 48), the enemy, helper, exit and boss spawns (x + body width; Creature.spawnFrom turns most
stages' enemies into a random kind, up to 40x65), the scripted helper x's and the stage 7 camera
(x 440); stage 7 stays under 600 px, where its script puts the helper off the map.
The exit is the right edge (GameMain.checkStageTrigger: player x >= width - 30).
Where a spawned body overlaps the floor row (its feet lie a row or two lower), the columns from
x - width to x + width get flag 1 and tile 1 instead: the player still walks on them, and the
creature drops through them to the bottom row.
"""
import os
import struct
import zlib

# stage: (floor row, columns, rows, [(first, last) columns of flag 1 in the floor row])
STAGES = [
    (10, 20, 14, []),
    (11, 18, 14, []),
    (30, 47, 32, []),
    (11, 94, 16, [(9, 23), (66, 76), (85, 89)]),
    (12, 25, 15, []),
    (12, 48, 14, []),
    (12, 29, 14, []),
    (12, 22, 14, []),
    (24, 59, 31, [(8, 26), (28, 36)]),
    (25, 41, 31, [(13, 24), (26, 34)]),
    (12, 70, 19, [(12, 24), (32, 43), (45, 60), (63, 67)]),
    (10, 20, 15, []),
    (3, 38, 34, [(17, 26)]),
    (19, 49, 21, []),
    (4, 48, 16, [(7, 11), (21, 31), (33, 44)]),
    (9, 22, 14, []),
    (27, 41, 31, []),
    (27, 40, 31, []),
    (7, 48, 24, [(27, 33), (36, 39), (44, 47)]),
    (27, 32, 29, []),
]
# Resources.loadMapImages: the image folder of each stage
FOLDER = [0, 4, 1, 1, 1, 2, 2, 2, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4]
COLOURS = [(110, 80, 50), (90, 110, 60), (120, 100, 80), (80, 80, 100), (100, 70, 90)]
RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def png(path, rgb, size=24):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\0' + bytes(rgb) * size) * size
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def main():
    os.makedirs(os.path.join(RES, 'mapdat'), exist_ok=True)
    used = set()
    for stage, (floor, cols, rows, through) in enumerate(STAGES):
        tiles, flags = [-1] * (rows * cols), [-1] * (rows * cols)
        for row in {floor, rows - 1}:
            for col in range(cols):
                tiles[row * cols + col] = flags[row * cols + col] = 0
        for first, last in through:
            for col in range(first, last + 1):
                tiles[floor * cols + col] = flags[floor * cols + col] = 1
        used.update((FOLDER[stage], t) for t in tiles if t >= 0)
        with open(os.path.join(RES, 'mapdat', 'm%d.dat' % stage), 'wb') as f:
            f.write(struct.pack('>hhbbhh', 0, 0, 24, 24, rows, cols))
            f.write(struct.pack('>%dh' % len(tiles), *tiles) + struct.pack('>%db' % len(flags), *flags))
    for folder, tile in sorted(used):
        os.makedirs(os.path.join(RES, 'map%d' % folder), exist_ok=True)
        rgb = COLOURS[folder] if tile == 0 else tuple(c + 80 for c in COLOURS[folder])
        png(os.path.join(RES, 'map%d' % folder, '%d.png' % tile), rgb)


if __name__ == '__main__':
    main()
