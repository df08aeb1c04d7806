#!/usr/bin/env python3
"""Encodes tools/lang/<code>.txt into src/main/assets/lan__<code>.txt_conv and writes lang.txt.

A language file holds the 209 strings in the order of Setup's lan_* constants, one a line; the
two characters \\n inside a line are a line break. Each string is written the way
Setup.loadText reads it: a big-endian int length, then one glyph index byte per character,
mapped as Setup.translateCharToIndex maps it (a line break is 253, a space or an unmappable
character 254). Characters other than spaces that map to 254 stop the run.
Run from anywhere: python3 tools/texts.py
"""
import os
import struct
import sys

STRINGS = 209
LANGS = [("en", "English"), ("de", "Deutsch")]
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ASSETS = os.path.join(ROOT, "src", "main", "assets")

# single characters outside the letter and digit ranges (Setup.translateCharToIndex)
SPECIAL = {
    ",": 36, ".": 37, ":": 38, '"': 39, "/": 40, "?": 41, "!": 42, "'": 43, "\u00b4": 43,
    "`": 43, "(": 44, ")": 45, "$": 80, "~": 251, "#": 81, "-": 82, "+": 83, "%": 84, "*": 85,
    "@": 87, "\u00a9": 86, "&": 88, "\u0153": 89, "\u00a1": 46, "\n": 253,
    "\u010c": 123, "\u010e": 124, "\u011a": 125, "\u0147": 126, "\u0158": 127, "\u0160": 128,
    "\u0164": 129, "\u016e": 130, "\u017d": 131, "\u00df": 64, "\u0104": 132, "\u0106": 133,
    "\u0118": 134, "\u0141": 135, "\u0143": 136, "\u015a": 137, "\u0179": 138, "\u017b": 139,
}


def glyph(ch):
    """The glyph index of one character, as translateCharToIndex gives it."""
    up = ch.upper()
    c = up if len(up) == 1 else ch  # Java's Character.toUpperCase keeps e.g. sharp s
    o = ord(c)
    if "A" <= c <= "Z":
        return o - 65
    if 1039 < o <= 1071 or 1071 < o <= 1103:
        i = o - (1039 if o <= 1071 else 1071) + 90 - 1
        return i + 1 if i >= 96 else i
    if o == 1025:
        return 96
    if "0" <= c <= "9":
        return o - 48 + 26
    if c in SPECIAL:
        return SPECIAL[c]
    if 191 <= o < 223:
        return o + 47 - 191
    return 254


def encode(text):
    """Glyph bytes of one line; the two characters \\n become one line break (253)."""
    out = []
    i = 0
    while i < len(text):
        if text[i] == "\\" and text[i + 1:i + 2] in ("n", "N"):
            out.append(253)
            i += 2
            continue
        g = glyph(text[i])
        if g == 254 and text[i] != " ":
            raise ValueError("no glyph for %r in: %s" % (text[i], text))
        out.append(g)
        i += 1
    return bytes(out)


def main():
    for code, _ in LANGS:
        src = os.path.join(ROOT, "tools", "lang", code + ".txt")
        with open(src, encoding="utf-8") as f:
            lines = f.read().split("\n")
        if lines and lines[-1] == "":
            lines.pop()
        lines = [l[:-1] if l.endswith("\r") else l for l in lines]
        if len(lines) != STRINGS:
            sys.exit("%s: %d lines, want %d" % (src, len(lines), STRINGS))
        data = bytearray()
        for n, line in enumerate(lines):
            try:
                b = encode(line)
            except ValueError as e:
                sys.exit("%s line %d: %s" % (src, n + 1, e))
            data += struct.pack(">i", len(b)) + b
        dst = os.path.join(ASSETS, "lan__" + code + ".txt_conv")
        with open(dst, "wb") as f:
            f.write(data)
        print(dst, len(data))
    # Setup.checkLang: "[lang]", then "code,Name" lines in CRLF (it drops the last character of
    # each name), ended by an empty line
    with open(os.path.join(ASSETS, "lang.txt"), "wb") as f:
        f.write(("[lang]\r\n" + "".join("%s,%s\r\n" % l for l in LANGS) + "\r\n").encode())


if __name__ == "__main__":
    main()
