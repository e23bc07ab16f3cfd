#!/usr/bin/env python3
# Writes the game's data (map.bin, gamedata.bin, scenes.bin, animation.bin) and the sprite and
# tile placeholder PNGs into src/main/assets. Run from anywhere: python3 tools/gendata.py
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
b = lambda v: struct.pack('>b', v)
B = lambda v: struct.pack('>B', v)
h = lambda *v: struct.pack('>%dh' % len(v), *v)
i32 = lambda *v: struct.pack('>%di' % len(v), *v)
utf = lambda s: struct.pack('>H', len(s)) + s.encode()

def png(name, w, h_, rgb, oval=False):
	# one solid shape: a filled rectangle, or a filled oval on a transparent ground
	px = b''
	for y in range(h_):
		px += b'\0'
		for x in range(w):
			dx, dy = (x + .5 - w / 2) / (w / 2), (y + .5 - h_ / 2) / (h_ / 2)
			a = 255 if not oval or dx * dx + dy * dy <= 1 else 0
			px += bytes(((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, a))
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h_, 8, 6, 0, 0, 0)) \
		+ chunk(b'IDAT', zlib.compress(px, 9)) + chunk(b'IEND', b'')
	open(os.path.join(OUT, name + '.png'), 'wb').write(data)

def table(blocks):
	# offsets relative to the end of the table, then the blocks
	offs, o = [], 0
	for x in blocks:
		offs.append(o)
		o += len(x)
	return i32(*(offs + [o])) + b''.join(blocks)

# ---- art ----
SKY = [0xBDE3FF, 0xFFE9B0, 0xE6F0FA, 0x3A3A6A, 0xFFD6C8]	# per scene: grass, desert, snow, night, lava
FLOOR = [0x3C9A3C, 0xC08A3E, 0x7A8FA8, 0x9070B0, 0x803020]
TOOLS = [0xFFD700, 0xE040E0, 0x00C8C8, 0xFFFFFF]			# hammer, medicine, shoes, notepad
CELL_W, CELL_H = 40, 10

# ---- animations: (slots [[image]], modules [(slot,x,y,w,h)], frames [(col, att, [(module,dx,dy,flip)])], actions [[(frame,delay)]]) ----
def box(w, hh):
	return (-(w // 2), -hh, w - w // 2, 0)

def sized(image, sizes, attack):
	mods = [(0, 0, 0, w, hh) for w, hh in sizes]
	frames = [(box(w, hh), box(w, hh) if attack else (0, 0, 0, 0), [(k, -(w // 2), -hh, 0)]) for k, (w, hh) in enumerate(sizes)]
	return ([[image]], mods, frames, [[(k, 1)] for k in range(len(sizes))])

CAT_BOX = (-7, -16, 7, 0)
ANIMS = [
	# 0 the cat: 0 stand, 1 run (two steps, one bobs up 1 px), 2 hurt/die (drawn upside down)
	([['spr_cat']], [(0, 0, 0, 24, 18)],
	 [(CAT_BOX, (0, 0, 0, 0), [(0, -12, -18, 0)]), (CAT_BOX, (0, 0, 0, 0), [(0, -12, -19, 0)]), (CAT_BOX, (0, 0, 0, 0), [(0, -12, -18, 2)])],
	 [[(0, 2)], [(0, 2), (1, 2)], [(2, 3), (2, 3)]]),
	# 1 obstacles: action = shape (w, h)
	sized('spr_block', [(16, 20), (18, 24), (20, 16), (14, 26)], False),
	# 2 moving planks: action = shape; the attack box is the body too (for type 1 planks)
	sized('spr_plank', [(24, 10), (32, 12)], True),
	# 3 tool pickups: action = tool type, one image slot each
	([['spr_tool%d' % k] for k in range(4)], [(k, 0, 0, 14, 14) for k in range(4)],
	 [(box(14, 14), (0, 0, 0, 0), [(k, -7, -14, 0)]) for k in range(4)], [[(k, 1)] for k in range(4)]),
]

def anim_bytes(a):
	slots, mods, frames, actions = a
	d = b(len(slots)) + b''.join(b(len(s)) + b''.join(utf(n) for n in s) for s in slots)
	d += h(len(mods)) + b''.join(b(m[0]) + h(*m[1:]) for m in mods)
	d += h(len(frames)) + b''.join(h(*c) + h(*t) + b(len(p)) + b''.join(h(*q[:3]) + b(q[3]) for q in p) for c, t, p in frames)
	d += h(len(actions)) + b''.join(h(len(s)) + b''.join(h(dl << 10 | f, -1) for f, dl in s) for s in actions)
	return d + h(0)	# no attack-frame records

# ---- classes: flags, animation, AI (0 hero, 1 XBuilding, 2 XPlank, 3 XGoods) ----
CLASSES = [(0x20, 0, 0), (0x00, 1, 1), (0x00, 2, 2), (0x08, 3, 3)]

# ---- levels: 5 scenes x 2 levels; per round per floor a list of objects ----
# ('b', x, shape) obstacle; ('p', x, shape, dir, rule, speed, dist) plank; ('g', x, tool, lift)
def level(scene, lv):
	rounds = 2 + lv
	fast = 1 + scene // 2
	out = []
	for r in range(rounds):
		k = scene + lv + r
		# the 32-wide plank moves with the cat: at speed 3 it stays under the cat longer than a jump
		wide = k % 2
		f0 = [('b', 100, k % 4), ('p', 210, wide, 1, 1, min(fast, 2) if wide else fast, 40), ('b', 370, (k + 1) % 4), ('g', 440, k % 4, 0)]
		f1 = [('b', 400, (k + 2) % 4), ('p', 230, 0, 2 if k % 2 else 1, 1 if r else 0, fast, 44 if k % 2 else 40), ('b', 100, (k + 3) % 4)]
		if r == rounds - 1:
			f1.append(('g', 165, (k + 1) % 4, 40))
		out.append((f0, f1))
	return rounds, out

def objects(rounds, plan):
	objs, aid = [], 1	# actor 0 is the hero
	for r, floors in enumerate(plan):
		for fl, objsOnFloor in enumerate(floors):
			fy = (110, 270)[fl] + 320 * r
			for o in objsOnFloor:
				x = o[1]
				base = [0, aid, 0x18, 0, 50, -1, 0, 0, x, fy, 0, 320 * r, 480, 320 * r + 320, -1]
				if o[0] == 'b':
					base[0], base[6], base[7] = 1, 1, o[2]
					base += [0, 0]					# [15] dir, [16] type
				elif o[0] == 'p':
					_, x, shape, d, rule, sp, dist = o
					base[0], base[6], base[7] = 2, 2, shape
					if d == 2:						# up and down between fy - dist and fy
						base[10:14] = [x, fy - dist, x, fy]
					else:						# left and right between x and x + dist
						base[10:14] = [x, fy, x + dist, fy]
					base += [0, rule, d, sp]				# [15] type, [16] rule, [17] dir, [18] speed
				else:
					base[0], base[6], base[7], base[9] = 3, 3, o[2], fy - o[3]
					base += [-1, -1, -1, -1, o[2], 0]		# [15..18] links, [19] tool, [20] control
				objs.append(base)
				aid += 1
	return objs

def map_bytes(scene, rounds):
	w, hh = 480 // CELL_W, 32 * rounds
	ground = bytearray()
	for row in range(hh):
		floor = row % 32 in (11, 12, 27, 28)	# floor lines at y 110 and 270 of each round
		ground += bytes([1 if floor else 0]) * w
	return h(w, hh) + b(CELL_W) + b(CELL_H) + b(scene) + b(0) + bytes(ground) + b'\xff' * (w * hh) + bytes(w * hh)

def main():
	os.makedirs(OUT, exist_ok=True)
	png('spr_cat', 24, 18, 0xFF8C00, True)
	png('spr_block', 20, 26, 0xD02828)
	png('spr_plank', 32, 12, 0x2050E0)
	for k, c in enumerate(TOOLS):
		png('spr_tool%d' % k, 14, 14, c, True)
	for s in range(5):
		png('tile_bg%d' % s, CELL_W, CELL_H, SKY[s])
		png('tile_floor%d' % s, CELL_W, CELL_H, FLOOR[s])
	levels = [level(s, l) for s in range(5) for l in range(2)]
	# map.bin: files, maps, map items (one per scene: item 0 sky, item 1 floor), build items, MLGs
	mp = b(0) + i32(0)
	mp += b(len(levels)) + table([map_bytes(n // 2, r) for n, (r, _) in enumerate(levels)])
	items = [b(2) + h(s, 5 + s) + h(1, 0) + h(1, 0) + B(2) + bytes([s, 0, 5 + s, 0]) + B(2) + bytes([0, 0, 1, 0]) for s in range(5)]
	mp += B(len(items)) + table(items)
	mp += b(1) + table([b(0) + b(0) + b(0)])	# one empty build item
	mlgs = [utf('tile_bg%d' % s) + B(1) + h(0, 0, CELL_W, CELL_H) for s in range(5)]
	mlgs += [utf('tile_floor%d' % s) + B(1) + h(0, 0, CELL_W, CELL_H) for s in range(5)]
	mp += table(mlgs)
	open(os.path.join(OUT, 'map.bin'), 'wb').write(mp)
	gd = b(len(CLASSES)) + bytes(c[0] for c in CLASSES) + h(*[c[1] for c in CLASSES]) + h(*[c[2] for c in CLASSES])
	gd += b(len(levels)) + h(len(mlgs))
	open(os.path.join(OUT, 'gamedata.bin'), 'wb').write(gd)
	sc = b(len(levels))
	for rounds, plan in levels:
		objs = objects(rounds, plan)
		sc += b(rounds) + b(len(objs)) + b''.join(b(len(o)) + h(*o) for o in objs)
	open(os.path.join(OUT, 'scenes.bin'), 'wb').write(sc)
	open(os.path.join(OUT, 'animation.bin'), 'wb').write(h(len(ANIMS)) + b''.join(anim_bytes(a) for a in ANIMS))

main()
