#!/usr/bin/env python3
"""Stand-in for the club's server page WebGenAndroid.asp, which can't be had here.

Answers the app's POSTs from SQLite files, one per DBaseName (allmem, allmarket), in a data folder;
a new file gets the tables of schema.sql beside this script. Each answer is one record a line,
FIELD='value', ... (a comma in a value as %44), then the line "true" (an error, or nothing found) or "false".
Usage: python3 stubs/webgen.py PORT [DATA_FOLDER]   (default folder: stubs/data; serves 127.0.0.1 only)
"""
import os
import re
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data")


class First:
    """Access's First(): the first value of a group."""

    def __init__(self):
        self.values = []

    def step(self, value):
        self.values.append(value)

    def finalize(self):
        return self.values[0] if self.values else None


def year(date):
    found = re.search(r"\d{4}", str(date or ""))  # the app's dates are MM/d/yyyy
    return int(found.group()) if found else None


def connect(name):
    os.makedirs(DATA, exist_ok=True)
    path = os.path.join(DATA, os.path.basename(name) + ".db")
    new = not os.path.exists(path)
    db = sqlite3.connect(path)
    if new:
        with open(os.path.join(HERE, "schema.sql")) as schema:
            db.executescript(schema.read())
    db.create_function("lcase", 1, lambda s: s.lower() if isinstance(s, str) else s)
    db.create_function("ucase", 1, lambda s: s.upper() if isinstance(s, str) else s)
    db.create_function("year", 1, year)
    db.create_aggregate("First", 1, First)
    return db


def records(cursor):
    names = [d[0] for d in cursor.description]
    return [", ".join("%s='%s'" % (n, "" if v is None else str(v).replace(",", "%44").replace("\n", " "))
                      for n, v in zip(names, row)) for row in cursor]


def answer(p):
    db = connect(p.get("DBaseName", "allmem"))
    try:
        found = db.execute("SELECT name FROM sqlite_master WHERE type='table' AND lower(name)=lower(?)",
                           (p.get("DBaseTabl", ""),)).fetchone()
        table = found[0] if found else None
        columns = {r[1].upper(): r[1] for r in db.execute('PRAGMA table_info("%s")' % table)} if table else {}
        key = columns.get(p.get("PRIMEKEY", "").upper())
        action, sub = p.get("action", "").lower(), p.get("actionsub", "").upper()
        if action == "get":
            if p.get("QueryStr"):
                rows = records(db.execute(p["QueryStr"]))
            elif p.get("FilterStr"):
                order = " ORDER BY " + p["OrderBy"] if p.get("OrderBy") else ""
                rows = records(db.execute('SELECT * FROM "%s" WHERE %s%s' % (table, p["FilterStr"], order)))
            else:
                rows = records(db.execute('SELECT * FROM "%s" WHERE "%s"=?' % (table, key), (p.get(key, ""),)))
            return rows + ["false" if rows else "true"]
        values = {columns[k.upper()]: v for k, v in p.items() if k.upper() in columns}
        value = values.get(key, "")
        if action == "post" and sub == "ADD":
            prefix, number = re.match(r"(.*?)(\d*)$", value).groups()
            count = int(number or 0)
            while not value or db.execute('SELECT 1 FROM "%s" WHERE "%s"=?' % (table, key), (value,)).fetchone():
                count += 1
                value = prefix + str(count).zfill(len(number))
            values[key] = value
            db.execute('INSERT INTO "%s" (%s) VALUES (%s)' % (table, ", ".join('"%s"' % c for c in values),
                                                               ", ".join("?" * len(values))), list(values.values()))
            result = "Added"
        elif action == "post" and sub == "UPDATE":
            sets = ", ".join('"%s"=?' % c for c in values)
            changed = db.execute('UPDATE "%s" SET %s WHERE "%s"=?' % (table, sets, key), list(values.values()) + [value])
            result = "Updated" if changed.rowcount else None
        elif action == "delete":
            changed = db.execute('DELETE FROM "%s" WHERE "%s"=?' % (table, key), (value,))
            result = "Deleted" if changed.rowcount else None
        else:
            result = None
        db.commit()
        return ["%s='%s', RESULT='%s'" % (key, value, result), "false"] if result else ["true"]
    except (sqlite3.Error, TypeError, KeyError) as error:
        print("error:", error, p, file=sys.stderr)
        return ["true"]
    finally:
        db.close()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        params = {}
        for part in body.split("&"):
            name, _, value = part.partition("=")
            params[unquote(name)] = unquote(value)
        data = ("\n".join(answer(params)) + "\n").encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
