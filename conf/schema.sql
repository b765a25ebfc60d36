-- The captured mails: folder is the name of the directory that holds the .eml file, filename its
-- name, unique_key the mail's key and bcc its blind-copy addresses, comma-separated.
CREATE TABLE IF NOT EXISTS mail (
  folder     VARCHAR(255) NOT NULL,
  filename   VARCHAR(255) NOT NULL,
  unique_key VARCHAR(255),
  bcc        TEXT,
  PRIMARY KEY (folder, filename)
) DEFAULT CHARSET=utf8mb4;
