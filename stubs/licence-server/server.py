#!/usr/bin/env python3
"""Stand-in for the licence server (unnamed.PrimarySession posts to the setting "licence_server",
default http://127.0.0.1:8642/licence).

The app POSTs form fields package and version. This server ALWAYS refuses: it records each request
(one JSON line in the log file) and answers 403 with the body "NOT_LICENSED". It holds no key and
signs nothing, so no answer of it can verify a licence.

usage: server.py [--port 8642] [--log licence-requests.jsonl]
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8642)
    ap.add_argument('--log', default='licence-requests.jsonl')
    args = ap.parse_args()

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            length = int(self.headers.get('Content-Length') or 0)
            raw = self.rfile.read(length).decode('utf-8', 'replace')
            fields = {k: v[0] for k, v in parse_qs(raw).items()}
            with open(args.log, 'a') as log:
                log.write(json.dumps({'path': self.path, 'fields': fields}) + '\n')
            body = b'NOT_LICENSED\n'
            self.send_response(403)
            self.send_header('Content-Type', 'text/plain')
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, fmt, *a):
            pass

    HTTPServer(('127.0.0.1', args.port), Handler).serve_forever()


if __name__ == '__main__':
    main()
