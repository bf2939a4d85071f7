#!/usr/bin/env python3
"""Stand-in Cast receiver device for the app's cast screens (a real Chromecast can't be reached here).

It speaks a small HTTP/JSON control protocol that unnamed.CastReceiverClient uses when the Cast
framework cannot load; the app finds it through the setting cast_receiver_address
(default 127.0.0.1:8010).

  GET  /status                 -> {"name","state","url","title","position","duration","volume","fetched"}
  POST /load  {"url","title","contentType","position"}  fetches the URL (Range requests, as a real
                               receiver streams) from the app's HTTP file server and starts playing
  POST /play | /pause | /stop
  POST /seek?position=MS       fetches the bytes at that point with a Range request
  POST /volume?level=0..1

Playback advances on a clock; duration is the file length at 1 MB per second of media (the receiver
decodes nothing). Usage: python3 receiver.py [--port 8010] [--name "Living room"]
"""
import argparse
import json
import threading
import time
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

BYTES_PER_SECOND = 1024 * 1024
CHUNK = 64 * 1024


class Receiver:
    def __init__(self, name):
        self.lock = threading.Lock()
        self.name = name
        self.state = "IDLE"
        self.url = None
        self.title = None
        self.length = 0
        self.fetched = 0
        self.log = []           # (range asked, status, bytes got)
        self.volume = 1.0
        self._position = 0      # ms at _since
        self._since = time.time()

    def position(self):
        pos = self._position
        if self.state == "PLAYING":
            pos += int((time.time() - self._since) * 1000)
        dur = self.duration()
        if dur and pos >= dur:
            pos = dur
            self.state = "IDLE"
            self._position, self._since = dur, time.time()
        return pos

    def duration(self):
        return int(self.length * 1000 / BYTES_PER_SECOND) if self.length else 0

    def set_position(self, ms):
        self._position = max(0, int(ms))
        self._since = time.time()

    def fetch(self, start):
        """Reads CHUNK bytes at start with a Range request, as a receiver buffering would."""
        req = urllib.request.Request(self.url, headers={"Range": "bytes=%d-%d" % (start, start + CHUNK - 1)})
        with urllib.request.urlopen(req, timeout=10) as resp:
            data = resp.read()
            crange = resp.headers.get("Content-Range", "")
            if "/" in crange:
                self.length = int(crange.rsplit("/", 1)[1])
            elif resp.headers.get("Content-Length"):
                self.length = int(resp.headers["Content-Length"])
            self.fetched += len(data)
            self.log.append({"range": req.headers["Range"], "status": resp.status, "bytes": len(data)})
            return data

    def status(self):
        return {"name": self.name, "state": self.state, "url": self.url, "title": self.title,
                "position": self.position(), "duration": self.duration(), "volume": self.volume,
                "fetched": self.fetched, "requests": self.log[-10:]}


class Handler(BaseHTTPRequestHandler):
    receiver = None

    def reply(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        r = self.receiver
        if urlparse(self.path).path == "/status":
            with r.lock:
                return self.reply(200, r.status())
        self.reply(404, {"error": "not found"})

    def do_POST(self):
        r = self.receiver
        parts = urlparse(self.path)
        query = parse_qs(parts.query)
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length) or b"{}") if length else {}
        with r.lock:
            try:
                if parts.path == "/load":
                    r.url, r.title = body["url"], body.get("title")
                    r.length, r.fetched, r.log = 0, 0, []
                    r.state = "BUFFERING"
                    r.fetch(0)
                    start = int(body.get("position") or 0)
                    if start:
                        r.fetch(start * BYTES_PER_SECOND // 1000)
                    r.set_position(start)
                    r.state = "PLAYING"
                elif parts.path == "/play":
                    if r.url:
                        r.set_position(r.position())
                        r.state = "PLAYING"
                elif parts.path == "/pause":
                    if r.url:
                        r.set_position(r.position())
                        r.state = "PAUSED"
                elif parts.path == "/stop":
                    r.set_position(0)
                    r.state = "IDLE"
                elif parts.path == "/seek":
                    ms = int(query["position"][0])
                    if r.url:
                        offset = ms * BYTES_PER_SECOND // 1000
                        if r.length and offset < r.length:
                            r.fetch(offset)
                        r.set_position(min(ms, r.duration() or ms))
                elif parts.path == "/volume":
                    r.volume = max(0.0, min(1.0, float(query["level"][0])))
                else:
                    return self.reply(404, {"error": "not found"})
            except Exception as e:  # a fetch that fails leaves the receiver idle, as a real one would
                r.state = "IDLE"
                return self.reply(502, {"error": str(e)})
            return self.reply(200, r.status())

    def log_message(self, fmt, *args):
        pass


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8010)
    ap.add_argument("--name", default="Cast stand-in")
    a = ap.parse_args()
    Handler.receiver = Receiver(a.name)
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    print("cast receiver stand-in on %s:%d" % (a.host, a.port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
