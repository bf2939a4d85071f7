#!/usr/bin/env python3
"""Stand-in online subtitle service for the player's subtitle search, download, rate and upload
(the real service can't be reached here). HTTP/JSON on 127.0.0.1; the app reaches it through the
setting subtitle_service_url (default http://127.0.0.1:8020). Python standard library only.

Storage: DIR/index.json (movies and subtitles) and DIR/files/<id>.<ext> (subtitle texts).
  GET  /movies?title=T&hash=H               titles for a video: those holding subtitles for its file hash,
                                            then those matching words of T -> [{"id","title","year","season","episode"}]
  GET  /search?title=T&hash=H&size=N&lang=L search for a video file: by its file hash and size,
                                            else by words of its title -> [{"id","movieId","title","lang",
                                            "fileName","rating","votes","url"}]
  GET  /download/<id>                       the subtitle file
  POST /rate   {"id","score":1..10}         -> {"rating","votes"}
  GET  /uploaded?hash=H&subhash=S           -> {"uploaded": bool}  (already-uploaded check)
  GET  /login?site=S                        -> {"loggedIn": bool}  (the --user given at start, or none)
  POST /movies {"title","year","season","episode"}        new title -> {"id"} (needs a login)
  POST /upload {"movieId","lang","fileName","hash","size","synced","content"}  -> the stored entry;
                                            409 when that subtitle is already stored for that video
Errors answer {"error": "..."} with 4xx. Usage:
  python3 server.py [--port 8020] [--dir DATA] [--user NAME] [--seed FILE.srt:TITLE:LANG ...]
"""
import argparse
import hashlib
import json
import os
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs, unquote


class Store:
    def __init__(self, root):
        self.root = root
        self.lock = threading.Lock()
        os.makedirs(os.path.join(root, "files"), exist_ok=True)
        self.path = os.path.join(root, "index.json")
        if os.path.exists(self.path):
            with open(self.path) as f:
                self.data = json.load(f)
        else:
            self.data = {"movies": [], "subtitles": [], "next": 1}

    def save(self):
        with open(self.path + ".tmp", "w") as f:
            json.dump(self.data, f, indent=1)
        os.replace(self.path + ".tmp", self.path)

    def new_id(self):
        i = self.data["next"]
        self.data["next"] = i + 1
        return i

    def add_movie(self, title, year=0, season=0, episode=-1):
        for m in self.data["movies"]:
            if m["title"].lower() == title.lower() and m["year"] == year and m["season"] == season and m["episode"] == episode:
                return m
        m = {"id": self.new_id(), "title": title, "year": year, "season": season, "episode": episode}
        self.data["movies"].append(m)
        return m

    def add_subtitle(self, movie_id, lang, file_name, content, vhash="", size=0, synced=False):
        subhash = hashlib.md5(content).hexdigest()
        for s in self.data["subtitles"]:
            if s["subhash"] == subhash and s["movieId"] == movie_id:
                raise KeyError("already uploaded")
        sid = self.new_id()
        ext = os.path.splitext(file_name)[1] or ".srt"
        with open(os.path.join(self.root, "files", "%d%s" % (sid, ext)), "wb") as f:
            f.write(content)
        s = {"id": sid, "movieId": movie_id, "lang": lang, "fileName": file_name, "file": "%d%s" % (sid, ext),
             "hash": vhash, "size": size, "subhash": subhash, "synced": synced, "ratings": []}
        self.data["subtitles"].append(s)
        return s

    def movie(self, mid):
        return next((m for m in self.data["movies"] if m["id"] == mid), None)

    def view(self, s, base):
        m = self.movie(s["movieId"]) or {}
        r = s["ratings"]
        return {"id": s["id"], "movieId": s["movieId"], "title": m.get("title"), "lang": s["lang"],
                "fileName": s["fileName"], "rating": round(sum(r) / len(r), 1) if r else 0.0, "votes": len(r),
                "url": "%s/download/%d" % (base, s["id"])}


def words(text):
    return [w for w in re.split(r"[^a-z0-9]+", (text or "").lower()) if w]


class Handler(BaseHTTPRequestHandler):
    store = None
    user = None

    def reply(self, code, body, ctype="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def base(self):
        return "http://%s" % (self.headers.get("Host") or "127.0.0.1")

    def do_GET(self):
        st, parts = self.store, urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(parts.query).items()}
        with st.lock:
            if parts.path == "/movies":
                title, vhash = q.get("title", "").strip(), q.get("hash")
                if not title and not vhash:
                    return self.reply(400, {"error": "empty title"})
                ids = [s["movieId"] for s in st.data["subtitles"] if vhash and s["hash"] == vhash]
                found = [m for m in st.data["movies"] if m["id"] in ids]
                want = set(words(title))
                found += [m for m in st.data["movies"] if m not in found and want & set(words(m["title"]))]
                return self.reply(200, found)
            if parts.path == "/search":
                lang = q.get("lang")
                subs = [s for s in st.data["subtitles"] if not lang or s["lang"] == lang]
                vhash, size = q.get("hash"), int(q.get("size") or 0)
                hits = [s for s in subs if vhash and s["hash"] == vhash and (not size or s["size"] == size)]
                if not hits:
                    want = set(words(q.get("title")))
                    hits = [s for s in subs if want and want & set(words((st.movie(s["movieId"]) or {}).get("title")))]
                return self.reply(200, [st.view(s, self.base()) for s in hits])
            if parts.path.startswith("/download/"):
                sid = int(parts.path.rsplit("/", 1)[1])
                s = next((s for s in st.data["subtitles"] if s["id"] == sid), None)
                if not s:
                    return self.reply(404, {"error": "no such subtitle"})
                with open(os.path.join(st.root, "files", s["file"]), "rb") as f:
                    return self.reply(200, f.read(), "application/octet-stream")
            if parts.path == "/uploaded":
                up = any(s["subhash"] == q.get("subhash") and (not q.get("hash") or s["hash"] == q.get("hash"))
                         for s in st.data["subtitles"])
                return self.reply(200, {"uploaded": up})
            if parts.path == "/login":
                return self.reply(200, {"loggedIn": self.user is not None, "user": self.user})
        self.reply(404, {"error": "not found"})

    def do_POST(self):
        st, parts = self.store, urlparse(self.path)
        n = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(n) or b"{}")
        except ValueError:
            return self.reply(400, {"error": "bad json"})
        with st.lock:
            if parts.path == "/rate":
                s = next((s for s in st.data["subtitles"] if s["id"] == int(body.get("id", 0))), None)
                score = int(body.get("score", 0))
                if not s or not 1 <= score <= 10:
                    return self.reply(400, {"error": "bad rating"})
                s["ratings"].append(score)
                st.save()
                return self.reply(200, st.view(s, self.base()))
            if parts.path == "/movies":
                if self.user is None:
                    return self.reply(401, {"error": "login required"})
                if not (body.get("title") or "").strip():
                    return self.reply(400, {"error": "empty title"})
                m = st.add_movie(body["title"].strip(), int(body.get("year") or 0), int(body.get("season") or 0),
                                 int(body.get("episode", -1)))
                st.save()
                return self.reply(200, m)
            if parts.path == "/upload":
                if not st.movie(int(body.get("movieId", 0))):
                    return self.reply(400, {"error": "no such title"})
                try:
                    s = st.add_subtitle(int(body["movieId"]), body.get("lang", "en"), body.get("fileName", "sub.srt"),
                                        body.get("content", "").encode("utf-8"), body.get("hash", ""),
                                        int(body.get("size") or 0), bool(body.get("synced")))
                except KeyError:
                    return self.reply(409, {"error": "already uploaded"})
                st.save()
                return self.reply(200, st.view(s, self.base()))
        self.reply(404, {"error": "not found"})

    def log_message(self, fmt, *args):
        pass


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8020)
    ap.add_argument("--dir", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data"))
    ap.add_argument("--user", default=None, help="the logged-in user; none means not logged in")
    ap.add_argument("--seed", nargs="*", default=[], help="FILE.srt:TITLE:LANG subtitles to hold at start")
    a = ap.parse_args()
    store = Store(a.dir)
    for seed in a.seed:
        path, title, lang = seed.split(":", 2)
        m = store.add_movie(title)
        with open(path, "rb") as f:
            try:
                store.add_subtitle(m["id"], lang, os.path.basename(path), f.read())
            except KeyError:
                pass
    store.save()
    Handler.store, Handler.user = store, a.user
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    print("subtitle service stand-in on %s:%d (%s)" % (a.host, a.port, a.dir), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
