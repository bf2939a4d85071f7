#!/usr/bin/env python3
"""Stand-in feature toggle server for FeatureConfigManager (the real one can't be reached here). HTTP on 127.0.0.1:8030;
the app reaches it through the string zen_feature_toggle_server (http://127.0.0.1:8030/feature/config).

  GET /feature/config?androidId=..&locale=..   the config: the file given with --config, else the default below
                                               (no codec disabled, ac3 grant off); each request's query is logged
  GET /feature/requests                        the queries received so far -> [{"androidId": .., ...}]
  PUT /feature/config   (JSON body)            replaces the config served from now on -> {"status":"ok"}
Default config: {"features":{"axishan":{"status":false,"expiresIn":0},"disabledCodecs":[],"trackingFilters":[],
"globalMinSize":0}}. disabledCodecs takes codec names as in com.torvonex.bean.Configuration.Codec.
Usage: python3 server.py [--port 8030] [--config FILE.json]
"""
import argparse
import json
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DEFAULT = {"features": {"axishan": {"status": False, "expiresIn": 0}, "disabledCodecs": [], "trackingFilters": [],
                        "globalMinSize": 0}}


class State:
    def __init__(self, config):
        self.config = config
        self.requests = []
        self.lock = threading.Lock()


def make_handler(state):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, code, obj):
            payload = json.dumps(obj).encode("utf-8")
            self.send_response(code)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(payload)))
            self.end_headers()
            self.wfile.write(payload)

        def do_GET(self):
            url = urlparse(self.path)
            if url.path == "/feature/config":
                query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
                with state.lock:
                    state.requests.append(query)
                    config = state.config
                return self.answer(200, config)
            if url.path == "/feature/requests":
                with state.lock:
                    return self.answer(200, list(state.requests))
            self.answer(404, {"error": "not found"})

        def do_PUT(self):
            if urlparse(self.path).path != "/feature/config":
                return self.answer(404, {"error": "not found"})
            length = int(self.headers.get("Content-Length") or 0)
            try:
                config = json.loads(self.rfile.read(length).decode("utf-8"))
            except ValueError:
                return self.answer(400, {"error": "body is not JSON"})
            with state.lock:
                state.config = config
            self.answer(200, {"status": "ok"})

        def log_message(self, fmt, *args):
            pass

    return Handler


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8030)
    ap.add_argument("--config")
    args = ap.parse_args()
    config = DEFAULT
    if args.config:
        with open(args.config) as f:
            config = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(State(config)))
    print("feature config stand-in on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
