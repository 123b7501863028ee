-- Stand-in for the workflow database: the email cases created from uploaded messages.
CREATE TABLE EMAIL_CASE (MESSAGE_ID VARCHAR(200) PRIMARY KEY, PID VARCHAR(40), STATUS VARCHAR(20));
INSERT INTO EMAIL_CASE VALUES ('<m1001@mail.example.com>', 'EmailCase-1001', 'Created');
INSERT INTO EMAIL_CASE VALUES ('<m1002@mail.example.com>', 'EmailCase-1002', 'Created');
INSERT INTO EMAIL_CASE VALUES ('<m2001@mail.example.com>', 'EmailCase-2001', 'Created');
INSERT INTO EMAIL_CASE VALUES ('<m2002@mail.example.com>', 'EmailCase-2002', 'Created');
INSERT INTO EMAIL_CASE VALUES ('<m0900@mail.example.com>', 'EmailCase-900', 'Completed');
INSERT INTO EMAIL_CASE VALUES ('<m1100@mail.example.com>', 'EmailCase-1100', 'Created');
