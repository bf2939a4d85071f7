#!/usr/bin/env python3
"""Stand-in tracking endpoint for the app's event uploads (the real one can't be reached here). HTTP/JSON on
127.0.0.1:8089; the app reaches it through the system property tracking.host (EventTracker.host, default
127.0.0.1:8089), keeping the records path.

  POST /v1/client/android/records   a TrackingBody JSON {"ts","clientReportTime","data","key"?,"enInfo"?}; stored as
                                    received in DIR/records.jsonl with the decoded events -> {"status":"ok"}
  GET  /v1/client/android/records   everything stored -> [{"body": {...}, "events": [...] or null}]
Decoding "data" (a JSON array of event records): TrackingBodyHex is plain hex; a body with "key" is AES/ECB/PKCS5 hex
under MD5(key); a TrackingBodyRSA body ("enInfo.k") needs --private-key PEM (the pair of the public key the app
was given) to unwrap its random hex key. A body without "key" or "enInfo" is AES under MD5 of --shared-key. AES
and RSA need the Python package cryptography; without it such bodies are stored undecoded ("events": null).
Usage: python3 server.py [--port 8089] [--dir DATA] [--private-key FILE.pem] [--shared-key KEY]
"""
import argparse
import base64
import hashlib
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse

PATH = "/v1/client/android/records"

try:
    from cryptography.hazmat.primitives import padding, serialization
    from cryptography.hazmat.primitives.asymmetric import padding as rsa_padding
    from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes
except ImportError:  # decoding of encrypted bodies is then skipped
    Cipher = None


def aes_decrypt_hex(data_hex, password):
    key = hashlib.md5(password.encode("utf-8")).digest()
    decryptor = Cipher(algorithms.AES(key), modes.ECB()).decryptor()
    padded = decryptor.update(bytes.fromhex(data_hex)) + decryptor.finalize()
    unpadder = padding.PKCS7(128).unpadder()
    return unpadder.update(padded) + unpadder.finalize()


def decode(body, private_key, shared_key):
    """The body's events, or None when they can't be read."""
    data = body.get("data")
    if not isinstance(data, str):
        return None
    raw = None
    try:
        raw = bytes.fromhex(data)
        return json.loads(raw.decode("utf-8"))  # TrackingBodyHex
    except (ValueError, UnicodeDecodeError):
        pass
    if Cipher is None:
        return None
    try:
        if body.get("key"):
            raw = aes_decrypt_hex(data, body["key"])
        elif isinstance(body.get("enInfo"), dict) and private_key is not None:
            wrapped = base64.b64decode(body["enInfo"]["k"])
            random_key = private_key.decrypt(wrapped, rsa_padding.PKCS1v15()).decode("utf-8")
            raw = aes_decrypt_hex(data, random_key)
        elif shared_key:
            raw = aes_decrypt_hex(data, shared_key)
        else:
            return None
        return json.loads(raw.decode("utf-8"))
    except Exception:  # wrong key or damaged body: kept undecoded
        return None


class Store:
    def __init__(self, root):
        os.makedirs(root, exist_ok=True)
        self.path = os.path.join(root, "records.jsonl")
        self.lock = threading.Lock()

    def add(self, entry):
        with self.lock, open(self.path, "a") as f:
            f.write(json.dumps(entry) + "\n")

    def all(self):
        with self.lock:
            if not os.path.exists(self.path):
                return []
            with open(self.path) as f:
                return [json.loads(line) for line in f if line.strip()]


def make_handler(store, private_key, shared_key):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, code, obj):
            payload = json.dumps(obj).encode("utf-8")
            self.send_response(code)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(payload)))
            self.end_headers()
            self.wfile.write(payload)

        def do_GET(self):
            if urlparse(self.path).path != PATH:
                return self.answer(404, {"error": "not found"})
            self.answer(200, store.all())

        def do_POST(self):
            if urlparse(self.path).path != PATH:
                return self.answer(404, {"error": "not found"})
            length = int(self.headers.get("Content-Length") or 0)
            try:
                body = json.loads(self.rfile.read(length).decode("utf-8"))
            except ValueError:
                return self.answer(400, {"error": "body is not JSON"})
            if not isinstance(body, dict) or "data" not in body:
                return self.answer(400, {"error": "no data"})
            store.add({"body": body, "events": decode(body, private_key, shared_key)})
            self.answer(200, {"status": "ok"})

        def log_message(self, fmt, *args):
            pass

    return Handler


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--dir", default="tracking-data")
    ap.add_argument("--private-key")
    ap.add_argument("--shared-key")
    args = ap.parse_args()
    private_key = None
    if args.private_key:
        if Cipher is None:
            raise SystemExit("--private-key needs the Python package cryptography")
        with open(args.private_key, "rb") as f:
            private_key = serialization.load_pem_private_key(f.read(), password=None)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(Store(args.dir), private_key, args.shared_key))
    print("tracking stand-in on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
