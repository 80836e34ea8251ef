-- Seed of the gps database, standing in for what the vehicles' trackers write: the vehicle tables
-- of alice, the key-server stand-in's user (users.txt), whose positions RSA.encrypt encrypted for
-- her public key, and her database user. services.sh loads it.
DROP DATABASE IF EXISTS gps;
CREATE DATABASE gps;
USE gps;
CREATE TABLE alice1 (idtracker INT AUTO_INCREMENT PRIMARY KEY, lat TEXT NOT NULL, lon TEXT NOT NULL);
CREATE TABLE alice2 LIKE alice1;
INSERT INTO alice1 (lat, lon) VALUES ('Sb3qU0/HvLiMBdQhMWz8XRCdYo9cWsgTen2oGNEB+30F6jquV9hxbHHLRjkrCc9W4byvKFEPh/E2JqzliQ0JzA==', 'fHXUsa5hmlEyPsCl1y6/kjosR0YuWGKQMuLOF3S/LqXyUU0dyKDzjSIw6LzmgfDnvUf8J54pI2Svl5dOmfOrFg==');
INSERT INTO alice1 (lat, lon) VALUES ('BEoCkjTeEpuflmbcqZo1Wtl9LQ5KqSSnU6BvxWUd29VbTJBU+8DIokfUlRUs4IHlOKlNGl2s0Fd3Kpn/8esBfw==', 'VrShLDSNyOK1dEJn6Ord6GVfL0AeZn+DOm4MBaHZqd1wQrx0bueg9B7G+hdIXMYRAv7CDGQv1T+IymqeNj+kOA==');
INSERT INTO alice1 (lat, lon) VALUES ('NnbwoUhfvqtsX1XXisfzp2Rh22NEU8i6BTkXXkkEHuqYbQcQ4Raf2mvtaMb0OCs5jb4+EF02+RS6feX9ai1scQ==', 'sUzjIPtjwEJikT+jpazkzj0YDrMy8KVhmLCqZi/fBCQBLbX70ScULtvEOqv78Dm3kGggatyQe1Bunwf0gYiuuw==');
INSERT INTO alice2 (lat, lon) VALUES ('YfmGx1STfmXYiN5qM/frmcbG1QYjSeAgK69dMKGtWBDkXL1hrQpXApmDPXPHpop6XZlJ3wBBmmcXc5lTZ4Xt/Q==', 'IZHcudc0/FDm2XitRaDtHcD/60e844l99mkLLcFuhNHSx4EU/FhRgGf0kvrgDBEbslJYFw9dQWNWHt9hh3z49A==');
INSERT INTO alice2 (lat, lon) VALUES ('c1KageI/xi1VK3UtZ0/2/4M0JVFA1R+UzZcrltaGqBGCGRQPSowXEUi4xa6dV3AB0CLZFxSFfcMRz45yDUveMw==', 'LiJD8OdcPJNAcxRy/zH+MIWTIOIkaMnjcQ8Ayg+QrJEnY8zEnCR87v9y+2F40gcRXVpp4C3az/QerTFQY9POdw==');
CREATE OR REPLACE USER 'alice'@'localhost' IDENTIFIED BY 'gps-secret';
GRANT SELECT, INSERT ON gps.* TO 'alice'@'localhost';
