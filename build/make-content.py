#!/usr/bin/env python3
"""Rebuilds the sample tour archives from build/content/*.sql (run from the project root).

Every tour of src/main/assets/mansions.json and every ride of stubs/backend/data.json becomes
stubs/backend/tours/<name>.zip; the embedded tour is also written to src/main/assets/<name>.zip.
Each zip holds the folder <name>/ with the tour database, placeholder media (each picture one solid
ellipse in a colour of its own, silent audio, an empty video), MarkerImages/, route.kml, waypoints.txt
and tiles/<z>/<x>/<y>.png (plain).
"""
import colorsys, io, json, math, os, sqlite3, struct, tempfile, wave, zipfile, zlib

EMBEDDED = "HouseTour"
RIDE_DATABASE = "tour.sqlite"
TILE_ZOOMS = (15, 16)
STAMP = (1980, 1, 1, 0, 0, 0)


def png(width, height, rgb, ground=None):
    """One solid ellipse of rgb filling the picture, on ground; with no ground, on transparent (a marker)."""
    def pixel(x, y):
        inside = ((2 * x + 1 - width) / width) ** 2 + ((2 * y + 1 - height) / height) ** 2 <= 1
        if ground is None:
            return bytes(rgb) + b"\xff" if inside else bytes(4)
        return bytes(rgb if inside else ground)
    rows = b"".join(b"\0" + b"".join(pixel(x, y) for x in range(width)) for y in range(height))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    kind = 6 if ground is None else 2
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, kind, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def colour(index):
    """The index-th of a row of colours: each a golden angle of hue from the one before, in three shades by turns."""
    return tuple(round(c * 255) for c in colorsys.hsv_to_rgb(index * 0.618034 % 1, 0.65, (0.9, 0.7, 0.5)[index % 3]))


def silent_wav(seconds=1):
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(8000)
        w.writeframes(b"\x80" * 8000 * seconds)
    return out.getvalue()


def empty_mp4():
    def box(kind, data):
        return struct.pack(">I", 8 + len(data)) + kind + data
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    mvhd = struct.pack(">IIIII", 0, 0, 0, 1000, 0) + struct.pack(">IH", 0x10000, 0x100) + bytes(10) \
        + matrix + bytes(24) + struct.pack(">I", 1)
    return box(b"ftyp", b"isom" + struct.pack(">I", 512) + b"isommp41") + box(b"moov", box(b"mvhd", mvhd))


def placeholder(path, index):
    if path.endswith(".mp4"):
        return empty_mp4()
    if path.endswith(".wav"):
        return silent_wav()
    if "MarkerImages/" in path:
        return png(24, 24, colour(index))
    ground = (245, 245, 245)
    return png(256, 256, colour(index), ground) if path.endswith("_floor.png") else png(64, 48, colour(index), ground)


def tile(lat, lon, zoom):
    n = 2 ** zoom
    y = (1 - math.asinh(math.tan(math.radians(lat))) / math.pi) / 2 * n
    return int((lon + 180) / 360 * n), int(y)


def tour_files(db):
    rooms = db.execute("SELECT floorname, roomnumber, audiopath, imagepath, map, markerImgPath, lat, lon, substops"
                       " FROM MansionRoomData ORDER BY sequence").fetchall()
    files, points = {}, []
    for floor, number, audio, image, floor_map, marker, lat, lon, substops in rooms:
        for name in (audio, image, floor_map):
            files[floor + "/" + name] = None
        files[marker] = None
        points.append((float(lat), float(lon)))
        for stop in (substops or "").split(","):
            for image, audio in db.execute("SELECT imagepath, audiopath FROM MansionSubstopData WHERE stopnumber=?",
                                           (stop,)):
                files["%s/%s/SubStops/%s" % (floor, number, image)] = None
                files["%s/%s/SubStops/%s" % (floor, number, audio)] = None
    for (marker,) in db.execute("SELECT markerImgPath FROM CrossPointsData"):
        files[marker] = None
    pictures = 0
    for path in files:
        files[path] = placeholder(path, pictures)
        pictures += path.endswith(".png")
    coordinates = " ".join("%s,%s,0" % (lon, lat) for lat, lon in points)
    files["route.kml"] = ('<?xml version="1.0" encoding="UTF-8"?>\n<kml xmlns="http://www.opengis.net/kml/2.2">'
                          '<Document><Placemark><name>Route</name><LineString><coordinates>%s</coordinates>'
                          '</LineString></Placemark></Document></kml>\n' % coordinates).encode()
    lines = ["%s,%s" % p if i in (0, len(points) - 1) else "via:%s,%s" % p for i, p in enumerate(points)]
    files["waypoints.txt"] = ("\n".join(lines) + "\n").encode()
    for zoom in TILE_ZOOMS:
        xs, ys = zip(*(tile(lat, lon, zoom) for lat, lon in points))
        for x in range(min(xs), max(xs) + 1):
            for y in range(min(ys), max(ys) + 1):
                files["tiles/%d/%d/%d.png" % (zoom, x, y)] = png(256, 256, (230, 230, 210), (230, 230, 210))
    return files


def build_database(sql_files, path):
    db = sqlite3.connect(path)
    for sql in sql_files:
        with open(sql, encoding="utf-8") as f:
            db.executescript(f.read())
    db.commit()
    return db


def write_zip(name, files, targets):
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        folders = {name + "/"}
        for path in files:
            parts = path.split("/")[:-1]
            folders.update(name + "/" + "/".join(parts[:i]) + "/" for i in range(1, len(parts) + 1))
        for folder in sorted(folders):
            info = zipfile.ZipInfo(folder, STAMP)
            info.external_attr = 0o40755 << 16 | 0x10
            z.writestr(info, b"")
        for path in sorted(files):
            info = zipfile.ZipInfo(name + "/" + path, STAMP)
            info.external_attr = 0o644 << 16
            z.writestr(info, files[path], zipfile.ZIP_DEFLATED)
    for target in targets:
        with open(target, "wb") as f:
            f.write(out.getvalue())


def build(name, database, language, tmp):
    path = os.path.join(tmp, name)
    db = build_database(["build/content/schema.sql", "build/content/%s.sql" % language], path)
    files = tour_files(db)
    db.close()
    with open(path, "rb") as f:
        files[database] = f.read()
    targets = ["stubs/backend/tours/%s.zip" % name]
    if name == EMBEDDED:
        targets.append("src/main/assets/%s.zip" % name)
    write_zip(name, files, targets)


def main():
    with open("src/main/assets/mansions.json", encoding="utf-8") as f:
        mansions = json.load(f)["mansions"]
    with open("stubs/backend/data.json", encoding="utf-8") as f:
        passcodes = json.load(f)["passcodes"]
    os.makedirs("stubs/backend/tours", exist_ok=True)
    with tempfile.TemporaryDirectory() as tmp:
        for mansion in mansions:
            for tour in mansion["tours"]:
                build(tour["tourName"], tour["database"], "es" if tour["language"] == "Spanish" else "en", tmp)
        rides = {ride["tour_name"] for user in passcodes for ride in user["tours"]}
        for ride in sorted(rides):
            build(ride, RIDE_DATABASE, "en", tmp)


if __name__ == "__main__":
    main()
