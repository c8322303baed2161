-- Schema and seed rows of the web-service stand-in, stubs/ws.py.
CREATE TABLE usuario (
    id INTEGER PRIMARY KEY,
    usuario TEXT NOT NULL UNIQUE,
    clave TEXT NOT NULL,
    nombre TEXT NOT NULL,
    empresa INTEGER NOT NULL
);
CREATE TABLE producto (
    id INTEGER PRIMARY KEY,
    empresa INTEGER NOT NULL,
    nombre TEXT NOT NULL,
    cantidad INTEGER NOT NULL,
    codigo_barras TEXT NOT NULL,
    precioc TEXT NOT NULL,
    preciov TEXT NOT NULL,
    UNIQUE (empresa, codigo_barras)
);
CREATE TABLE venta (
    id INTEGER PRIMARY KEY,
    empresa INTEGER NOT NULL,
    descripcion TEXT NOT NULL
);
INSERT INTO usuario (usuario, clave, nombre, empresa) VALUES ('1020304050', 'niño&2026', 'José Pérez', 2);
INSERT INTO producto (empresa, nombre, cantidad, codigo_barras, precioc, preciov) VALUES
    (2, 'Café molido', 12, '7701001', '8000', '9500'),
    (2, 'Azúcar morena', 30, '7701002', '2500', '3100'),
    (2, 'Jabón de baño', 20, '7701003', '1800', '2400'),
    (3, 'Té verde', 5, '7701004', '4000', '5200');
INSERT INTO venta (empresa, descripcion) VALUES
    (2, 'Venta de café molido y azúcar a la señora Núñez, pagada en efectivo.'),
    (2, 'Venta de jabón de baño a crédito, a treinta días.'),
    (3, 'Venta de té verde en la sucursal del norte.');
