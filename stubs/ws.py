"""Stand-in for the app's web service, which can't be had here.

Serves the queries that the app builds (see README.md) from an SQLite database made at start
from stubs/ws.sql, or from the .sql file given as the first argument.
Run: python3 stubs/ws.py [file.sql]
"""
import json
import os
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = 18080  # the port of R.string.server

db = sqlite3.connect(":memory:")
db.row_factory = sqlite3.Row


def latin1(rows):
    """Each value as its UTF-8 bytes read as Latin-1: the app undoes that on its side."""
    return [{k: str(row[k]).encode("utf-8").decode("latin-1") for k in row.keys()} for row in rows]


def answer(q):
    entidad, operacion = q.get("entidad"), q.get("operacion")
    if entidad == "0":
        rows = db.execute("SELECT id, nombre, empresa FROM usuario WHERE usuario = ? AND clave = ?",
                          (q.get("us"), q.get("ps"))).fetchall()
        return json.dumps(latin1(rows)) if rows else ""
    if entidad == "5" and operacion == "2":
        return json.dumps(latin1(db.execute(
            "SELECT nombre, cantidad, codigo_barras, precioc, preciov FROM producto WHERE empresa = ?",
            (q.get("id"),))))
    if entidad == "5" and operacion == "1":
        try:
            with db:
                db.execute("INSERT INTO producto (empresa, nombre, cantidad, codigo_barras, precioc, preciov)"
                           " VALUES (?, ?, ?, ?, ?, ?)", (q.get("empresa"), q.get("nombre"), q.get("cantidad"),
                                                          q.get("codigo"), q.get("precio"), q.get("preciov")))
            return json.dumps({"respuesta": "1"})
        except sqlite3.IntegrityError:
            return json.dumps({"respuesta": "0"})
    if entidad == "6" and operacion == "2":
        return json.dumps(latin1(db.execute("SELECT descripcion FROM venta WHERE empresa = ?", (q.get("id"),))))
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self, form=""):
        query = {k: v[0] for k, v in parse_qs(urlsplit(self.path).query + "&" + form, keep_blank_values=True).items()}
        body = answer(query)
        self.send_response(400 if body is None else 200)
        self.send_header("Content-Type", "application/json")
        data = (body or "").encode("ascii")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        """The login's credentials come as a form in the body, the rest of the query in the URL."""
        self.do_GET(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("latin-1"))


if __name__ == "__main__":
    sql = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "ws.sql")
    with open(sql, encoding="utf-8") as f:
        db.executescript(f.read())
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
