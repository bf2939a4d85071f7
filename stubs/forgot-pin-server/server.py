#!/usr/bin/env python3
"""Stand-in for the private folder's forgot-PIN recovery server (the app's string
private_file_forgot_pin_server points here: http://127.0.0.1:18765/forgot-pin).

The app POSTs JSON {"key": "1", "content": <the stored, encrypted user record "pfe">} with the
headers X-App-Version, x-packagename, X-AV-Code, X-Country, X-Platform, X-Resolution. This server
records each request (one JSON line in the log file) and answers 200 {"status":"ok"} when the body
has a "key" and a non-empty "content", else 400. It sends no mail.

usage: server.py [--port 18765] [--log requests.jsonl]
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, HTTPServer


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=18765)
    ap.add_argument('--log', default='forgot-pin-requests.jsonl')
    args = ap.parse_args()

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            length = int(self.headers.get('Content-Length') or 0)
            raw = self.rfile.read(length)
            try:
                body = json.loads(raw.decode('utf-8'))
            except ValueError:
                body = None
            ok = (self.path == '/forgot-pin' and isinstance(body, dict)
                  and 'key' in body and bool(body.get('content')))
            record = {'path': self.path, 'ok': ok, 'body': body,
                      'headers': {k: v for k, v in self.headers.items()}}
            with open(args.log, 'a') as f:
                f.write(json.dumps(record) + '\n')
            reply = json.dumps({'status': 'ok' if ok else 'bad request'}).encode()
            self.send_response(200 if ok else 400)
            self.send_header('Content-Type', 'application/json')
            self.send_header('Content-Length', str(len(reply)))
            self.end_headers()
            self.wfile.write(reply)

        def log_message(self, fmt, *a):
            pass

    HTTPServer(('127.0.0.1', args.port), Handler).serve_forever()


if __name__ == '__main__':
    main()
