#!/usr/bin/env python3
# Writes the level data of the game into src/main/assets/ (run from anywhere):
#   1.exp .. 16.exp  the maps in Setup.readLevel's format (big-endian shorts; header 0, 0, tile
#                    size 16 x 16, map 30 x 26, 4 layers: 0 cities, 1 tiles (RLE: -1 seabed,
#                    0..3 path sand, 48 rock), 2 doors 88 / rock 89 (RLE), 3 the two paths as
#                    records (id, -128, x1, y1, x2, y2 in pixels; path 0 ids 1..k, path 1 21..20+k)
#   level_cfg.txt    start credits, background colours, unlocks, waves and zone counts per level
#   tower_cfg.txt    tower profiles 101..116, creep profiles 0..4, hitpoint and value growth
#   text_cfg.txt     which NPC speaks at the start and at the end of each level
# Text files use CRLF line ends, as Setup's readers expect. Standard library only.
import os, struct

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
W, H = 30, 26
CRLF = "\r\n"

# Paths: [y0, x1, y1, x2, y2, ...]: from tile (-1, y0) east to x1, to row y1, to column x2, ...
# and from the last corner east to tile (W + 1, yn). Rocks: (x, y, w, h) in tiles. Cities:
# (type, x, y) in tiles on rock (0 large 2 x 2, 1 small). Doors: path cells (x, y).
LEVELS = [
    # 1
    ([12, 9, 7, 19, 14], None, [(26, 0, 4, 4), (26, 19, 4, 6), (3, 2, 3, 2)], [(0, 27, 1), (1, 26, 20)], []),
    # 2
    ([7, 10, 14, 20, 10], [18, 10, 14, 20, 10], [(25, 0, 5, 4), (26, 18, 4, 7), (14, 3, 3, 3), (3, 21, 2, 2)],
     [(0, 27, 1), (1, 28, 19), (1, 27, 22)], []),
    # 3
    ([5, 6, 11, 13, 4, 21, 12], [19, 13, 4, 21, 12], [(26, 0, 4, 4), (25, 18, 5, 7), (1, 8, 3, 3), (17, 14, 3, 3)],
     [(0, 27, 1), (0, 27, 20), (1, 26, 23)], []),
    # 4
    ([3, 5, 9, 12, 3, 19, 9, 25, 6], [21, 8, 15, 19, 9, 25, 6], [(27, 0, 3, 4), (26, 19, 4, 6), (8, 5, 2, 2), (21, 12, 3, 2), (0, 11, 3, 2), (13, 18, 3, 2)],
     [(0, 27, 1), (1, 29, 0), (0, 27, 20), (1, 26, 23), (1, 28, 23)], []),
    # 5
    ([4, 7, 10, 22, 18], [18, 12, 6, 18, 14, 26, 9], [(26, 0, 4, 4), (25, 21, 5, 4), (2, 7, 3, 3), (15, 14, 3, 2), (16, 1, 4, 2)],
     [(0, 27, 1), (1, 26, 0), (0, 27, 22), (1, 25, 23)], []),
    # 6
    ([2, 4, 10, 9, 4, 14, 12, 20, 6, 25, 11], [20, 9, 16, 14, 12, 20, 6, 25, 11], [(26, 0, 4, 4), (26, 17, 4, 8), (16, 15, 3, 3), (0, 13, 3, 3), (11, 19, 3, 2)],
     [(0, 27, 1), (0, 27, 18), (1, 26, 21), (1, 28, 22)], [(14, 9), (25, 8)]),
    # 7
    ([3, 16, 7, 5, 11, 23, 16], [22, 8, 17, 15, 11, 23, 16], [(26, 0, 4, 5), (26, 20, 4, 5), (19, 18, 3, 3), (1, 14, 2, 3), (9, 0, 4, 2)],
     [(0, 27, 1), (1, 26, 4), (0, 27, 21), (1, 26, 23), (1, 29, 23)], [(20, 11), (23, 13)]),
    # 8
    ([6, 4, 2, 10, 12, 17, 3, 24, 9], [19, 10, 12, 17, 3, 24, 9], [(27, 0, 3, 5), (25, 13, 5, 12), (12, 17, 4, 4), (1, 0, 4, 2), (20, 6, 2, 3)],
     [(0, 27, 1), (1, 28, 3), (0, 26, 15), (0, 27, 19), (1, 26, 22), (1, 28, 23)], [(10, 7), (17, 8)]),
    # 9
    ([2, 23, 6, 4, 10, 23, 14], [22, 6, 18, 27, 14], [(27, 0, 3, 5), (26, 19, 4, 6), (9, 13, 4, 3), (14, 20, 3, 3), (0, 14, 3, 2), (26, 7, 2, 2)],
     [(0, 28, 1), (1, 27, 4), (0, 27, 20), (1, 26, 23), (1, 28, 22)], [(14, 6), (28, 14)]),
    # 10
    ([4, 5, 12, 10, 3, 15, 12, 20, 3, 25, 9], [21, 5, 15, 10, 22, 15, 15, 20, 22, 25, 16],
     [(27, 0, 3, 4), (27, 20, 3, 5), (7, 7, 2, 2), (17, 18, 2, 2), (0, 11, 4, 3), (22, 12, 3, 2), (12, 0, 2, 2)],
     [(0, 28, 1), (1, 27, 0), (0, 28, 21), (1, 27, 23)], [(27, 9), (27, 16)]),
    # 11
    ([3, 24, 8, 4, 13, 24, 18], [21, 10, 13, 24, 18], [(27, 0, 3, 6), (26, 20, 4, 5), (6, 16, 3, 3), (14, 5, 4, 2), (0, 9, 2, 3), (18, 21, 3, 2), (27, 10, 3, 3)],
     [(0, 28, 1), (1, 27, 4), (1, 28, 11), (0, 27, 21), (1, 28, 24)], [(13, 13), (24, 15)]),
    # 12
    ([6, 3, 2, 9, 10, 14, 3, 20, 10, 25, 14], [19, 9, 10, 14, 3, 20, 10, 25, 14],
     [(26, 0, 4, 6), (26, 18, 4, 7), (5, 5, 2, 3), (16, 5, 2, 3), (11, 13, 3, 3), (20, 14, 3, 3), (1, 22, 4, 2), (21, 0, 3, 2)],
     [(0, 27, 1), (1, 27, 4), (1, 29, 4), (0, 27, 19), (1, 26, 23), (1, 28, 22)], [(9, 13), (20, 7)]),
    # 13
    ([2, 20, 6, 4, 10, 24, 5, 27, 17], [23, 4, 14, 18, 10, 24, 5, 27, 17],
     [(25, 0, 5, 4), (24, 19, 6, 6), (7, 16, 3, 3), (13, 17, 4, 3), (0, 6, 3, 3), (12, 0, 4, 2), (20, 12, 2, 3)],
     [(0, 27, 1), (1, 26, 0), (1, 29, 3), (0, 26, 20), (0, 28, 22), (1, 25, 24)], [(4, 8), (27, 13)]),
    # 14
    ([3, 8, 9, 3, 15, 13, 5, 19, 12, 24, 20], [20, 13, 5, 19, 12, 24, 20],
     [(26, 0, 4, 6), (26, 13, 4, 5), (0, 8, 2, 4), (4, 21, 4, 3), (17, 18, 4, 2), (20, 0, 3, 3), (9, 2, 3, 2), (15, 8, 2, 3)],
     [(0, 27, 1), (1, 26, 4), (1, 28, 5), (0, 27, 14), (1, 26, 16)], [(6, 15), (24, 16)]),
    # 15
    ([2, 25, 6, 3, 10, 20, 14, 3, 19, 23, 15], [23, 7, 19, 23, 15],
     [(27, 0, 3, 5), (26, 20, 4, 5), (11, 3, 3, 2), (6, 11, 3, 2), (14, 16, 3, 2), (27, 8, 3, 3), (16, 21, 4, 3)],
     [(0, 28, 1), (1, 27, 4), (1, 28, 9), (0, 27, 21), (1, 26, 23), (1, 29, 23)], [(14, 10), (25, 15)]),
    # 16
    ([1, 4, 10, 9, 2, 14, 10, 19, 2, 24, 12], [23, 4, 14, 9, 22, 14, 14, 19, 22, 24, 12],
     [(26, 0, 4, 5), (26, 17, 4, 8), (6, 3, 2, 3), (11, 5, 2, 2), (16, 4, 2, 3), (6, 19, 2, 3), (11, 17, 2, 2),
      (16, 18, 2, 3), (0, 11, 3, 3), (10, 11, 4, 3), (26, 7, 3, 3)],
     [(0, 27, 1), (1, 26, 4), (1, 29, 4), (0, 27, 7), (0, 27, 18), (1, 26, 21), (0, 28, 22)], [(9, 6), (19, 18)]),
]

# Unlocks and the creep type that first swims in a level: each level brings at least one new
# tower, zone or creep (the new-items screen lists them).
TOWERS = {1: "105,107", 2: "108", 3: "109", 4: "110", 5: "111", 6: "106", 7: "112", 9: "113",
          10: "114", 12: "115", 14: "116"}
ZONES = {1: "1", 4: "6", 5: "2", 8: "3", 11: "4", 13: "5"}
NEW_CREEP = {1: 0, 2: 2, 3: 3, 15: 1, 16: 4}
ZONE_LEVEL = {int(z): lv for lv, z in ZONES.items()}

# Towers 101..116: range (px), latency (frames), damage (per frame for beams 105-107, 110, 111,
# 114, 115; per shot for missiles and air 108, 109, 112, 113), cost. 101..104 are unused; the
# mask 116 has no weapon, its range shows the reach of its boost.
TOWER_CFG = [(32, 15, 60, 60), (48, 10, 6, 100), (56, 25, 100, 120), (40, 12, 70, 80),
             (44, 10, 8, 80), (52, 8, 13, 140), (68, 6, 22, 260), (80, 22, 180, 120),
             (96, 32, 420, 320), (52, 10, 14, 180), (68, 8, 26, 380), (64, 20, 240, 200),
             (88, 26, 480, 420), (52, 10, 11, 200), (72, 10, 64, 400), (40, 0, 0, 450)]
# Creeps 0 eel, 1 jellyfish, 2 squid, 3 starfish, 4 crab: speed, hitpoints, value and percent of
# generic, air, ice and lightning damage taken (each strong against one element, weak to another).
CREEP_CFG = [(12, 150, 8, 100, 100, 150, 50), (6, 300, 12, 60, 100, 100, 150),
             (9, 220, 10, 130, 100, 50, 100), (7, 260, 10, 140, 50, 100, 100),
             (8, 400, 15, 60, 150, 100, 100)]
HP_INCREASE, VALUE_INCREASE = 25, 10
AMOUNT = [120, 80, 100, 80, 70]        # group size in percent of a level's base amount, by type
# Per level: start credits, waves, tier of the first and the last wave, groups in the first and
# the last wave, base group size in the first and the last wave.
WAVES = [(300, 5, 1, 4, 1, 2, 8, 11), (320, 6, 1, 5, 1, 2, 9, 12), (340, 6, 2, 6, 2, 3, 9, 12),
         (360, 7, 2, 6, 2, 3, 5, 7), (380, 7, 3, 7, 2, 4, 5, 7), (400, 8, 3, 8, 2, 4, 7, 11),
         (420, 8, 4, 8, 2, 4, 4, 5), (440, 9, 4, 9, 3, 4, 6, 9), (460, 9, 5, 10, 3, 5, 7, 10),
         (480, 10, 5, 10, 3, 5, 4, 6), (500, 10, 6, 12, 3, 5, 9, 12), (520, 11, 6, 12, 3, 6, 7, 10),
         (540, 11, 7, 12, 4, 6, 4, 6), (560, 12, 7, 13, 4, 6, 4, 6), (580, 12, 7, 14, 4, 6, 5, 7),
         (600, 13, 8, 14, 4, 6, 4, 6)]
# Who speaks in each level (SPEC.md)
NPC = [1, 1, 2, 2, 3, 3, 2, 4, 4, 5, 5, 6, 6, 1, 3, 6]


def mix(a, b, t):
    return "%06X" % sum(int(((a >> s & 255) * (1 - t) + (b >> s & 255) * t)) << s for s in (16, 8, 0))


def wave_lines(lv):
    credits, n, t0, t1, g0, g1, a0, a1 = WAVES[lv - 1]
    order = [c for first, c in sorted(NEW_CREEP.items()) if first <= lv][::-1]
    lines = []
    for w in range(n):
        f = w / (n - 1)
        tier, g, a = (int(round(p + (q - p) * f)) for p, q in ((t0, t1), (g0, g1), (a0, a1)))
        groups = [order[(w + j) % len(order)] for j in range(g)]
        lines.append("%d|" % tier + "|".join("%d,%d" % (c, max(2, a * AMOUNT[c] // 100)) for c in groups))
    return lines


def zone_count(lv, zone, base):
    return 0 if lv < ZONE_LEVEL[zone] else min(base + (lv - ZONE_LEVEL[zone]) // 3, 4)


def level_cfg():
    out = ["LEVELS"]
    for lv in range(1, 17):
        t = (lv - 1) / 15.0
        out += ["[levelnumber]", str(lv), "[credits]", str(WAVES[lv - 1][0]), "[bgcolors]",
                mix(0x3A8CC4, 0x0E2E52, t), mix(0x1C5A8A, 0x061A33, t),
                mix(0x2C6E8C, 0x102838, t), mix(0xB89E6A, 0x4A3E2E, t), "[/bgcolors]",
                "[ULtowers]", TOWERS.get(lv, "[none]"), "[ULzones]", ZONES.get(lv, "[none]"),
                "[waves]"] + wave_lines(lv) + ["[/waves]",
                "[zAir]", str(zone_count(lv, 3, 1)), "[zLightning]", str(zone_count(lv, 5, 1)),
                "[zIce]", str(zone_count(lv, 4, 1)), "[zArmour]", str(zone_count(lv, 2, 1)),
                "[zSlow]", str(zone_count(lv, 1, 2)), "[zDoor]", str(zone_count(lv, 6, 1))]
    return out


def tower_cfg():
    out = ["TOWERS"]
    for i, (r, l, d, c) in enumerate(TOWER_CFG):
        out += ["[type]", str(101 + i), "[range]", str(r), "[latency]", str(l), "[damage]", str(d),
                "[cost]", str(c)]
    out.append("CREEPS")
    for i, c in enumerate(CREEP_CFG):
        out += ["[creepType]", str(i)]
        for tag, v in zip(("speed", "hitpoints", "value", "gDamage", "aDamage", "iDamage", "lDamage"), c):
            out += ["[%s]" % tag, str(v)]
    return out + ["GENERAL", "[startlevel]", "1", "[hpIncrease]", str(HP_INCREASE),
                  "[valueIncrease]", str(VALUE_INCREASE)]


def text_cfg():
    return ["[texts]"] + ["%d,%d,%d" % (lv, k, NPC[lv - 1]) for lv in range(1, 17) for k in (0, 1)] + ["[/texts]"]


def cells(nodes):
    # tiles covered by the axis-aligned segments between consecutive nodes, inside the map
    out = []
    for (ax, ay), (bx, by) in zip(nodes, nodes[1:]):
        n = max(abs(bx - ax), abs(by - ay))
        for i in range(n + 1):
            x, y = ax + (bx - ax) * i // n, ay + (by - ay) * i // n
            if 0 <= x < W and 0 <= y < H and (x, y) not in out:
                out.append((x, y))
    return out


def nodes_of(p):
    n = [(-1, p[0])]
    for i in range(1, len(p), 2):
        n += [(p[i], n[-1][1]), (p[i], p[i + 1])]
    return n + [(W + 1, n[-1][1])]


def pad(nodes, count):
    # spreads extra collinear nodes over the longest straight segments, so both paths of a map
    # get the same number of nodes
    lens = [abs(b[0] - a[0]) + abs(b[1] - a[1]) for a, b in zip(nodes, nodes[1:])]
    parts = [1] * len(lens)
    for _ in range(count - len(nodes)):
        i = max(range(len(lens)), key=lambda j: lens[j] / (parts[j] + 1))
        parts[i] += 1
    out = []
    for (a, b), p in zip(zip(nodes, nodes[1:]), parts):
        out += [(a[0] + (b[0] - a[0]) * k // p, a[1] + (b[1] - a[1]) * k // p) for k in range(p)]
    return out + [nodes[-1]]


def rle(grid):
    out, run, cur = b"", 0, grid[0]
    for v in grid + [None]:
        if v == cur and run < 32767:
            run += 1
            continue
        out += struct.pack(">hb", run, cur)
        run, cur = 1, v
    return out


def write_map(no, lv):
    p0, p1, rocks, cities, doors = lv
    paths = [nodes_of(p0), nodes_of(p1 or p0)]
    count = max(len(paths[0]), len(paths[1]))
    paths = [pad(p, count) for p in paths]
    tiles, layer2 = [-1] * (W * H), [-1] * (W * H)
    for x, y, w, h in rocks:
        for yy in range(y, y + h):
            for xx in range(x, x + w):
                tiles[yy * W + xx] = 48
                layer2[yy * W + xx] = 89
    for p in paths:
        for x, y in cells(p):
            tiles[y * W + x] = (x * 7 + y * 3) % 4
    for x, y in doors:
        layer2[y * W + x] = 88
    out = struct.pack(">7h", 0, 0, 16, 16, W, H, 4)
    out += struct.pack(">hh", 0, len(cities))
    for t, x, y in cities:
        out += struct.pack(">3h", t, x * 16, y * 16)
    out += struct.pack(">hh", 0, W * H) + rle(tiles)
    out += struct.pack(">hh", 0, W * H) + rle(layer2)
    k = count // 2
    out += struct.pack(">hh", 0, 2 * k)
    for base, p in ((0, paths[0]), (20, paths[1])):
        for r in range(k):
            (ax, ay), (bx, by) = p[2 * r], p[2 * r + 1]
            out += struct.pack(">6h", base + r + 1, -128, ax * 16 + 8, ay * 16 + 8, bx * 16 + 8, by * 16 + 8)
    with open(os.path.join(ASSETS, "%d.exp" % no), "wb") as f:
        f.write(out)


def main():
    os.makedirs(ASSETS, exist_ok=True)
    for i, lv in enumerate(LEVELS):
        write_map(i + 1, lv)
    for name, lines in (("level_cfg.txt", level_cfg()), ("tower_cfg.txt", tower_cfg()), ("text_cfg.txt", text_cfg())):
        with open(os.path.join(ASSETS, name), "wb") as f:
            f.write((CRLF.join(lines) + CRLF).encode("ascii"))


if __name__ == "__main__":
    main()
