-- Stand-in data for the school's SOAP web service (SchoolWebService): its schema and a small
-- sample school, school code 1001. Teacher wang's password is 123456, li's is abc123.
CREATE TABLE school (SysID VARCHAR(20) PRIMARY KEY, Name VARCHAR(50));
CREATE TABLE teacher (ID INT PRIMARY KEY, LoginName VARCHAR(50), Password VARCHAR(50),
  Name VARCHAR(50), GotyeAccount VARCHAR(50));
CREATE TABLE classes (ID INT PRIMARY KEY, Code VARCHAR(50), `Master` VARCHAR(100));
CREATE TABLE students (ID INT PRIMARY KEY, Name VARCHAR(50), cid INT);
CREATE TABLE cowano (ID INT AUTO_INCREMENT PRIMARY KEY, uid INT, cowano VARCHAR(50), `Status` INT);
CREATE TABLE cowalogs (ID INT AUTO_INCREMENT PRIMARY KEY, StudentID INT, CowaTime VARCHAR(30),
  CowaType INT, LogType INT, Teacher VARCHAR(50));
CREATE TABLE cowaother (ID INT AUTO_INCREMENT PRIMARY KEY, Teacher VARCHAR(50), ChildID INT,
  Msg VARCHAR(500), CreateTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE article (ID INT PRIMARY KEY, Title VARCHAR(100), SID INT, CreateTime VARCHAR(30),
  dbname VARCHAR(50), Teacher VARCHAR(50));

INSERT INTO school VALUES ('1001', '阳光幼儿园');
INSERT INTO teacher VALUES (3, 'wang', '123456', '王老师', 't_wang'), (5, 'li', 'abc123', '李老师', 't_li');
INSERT INTO classes VALUES (1, '大一班', ',3,'), (2, '中二班', ',3,5,'), (3, '小一班', ',7,');
INSERT INTO students VALUES (1, '张小明', 1), (2, '李小红', 1), (3, '赵小刚', 2), (4, '钱小丽', 3),
  (5, '孙小亮', 1), (6, '周小文', 1), (7, '吴小雨', 1), (8, '郑小雪', 1), (9, '冯小乐', 1),
  (10, '陈小安', 1);
INSERT INTO cowano (uid, cowano, `Status`) VALUES (1, '10000001', 1), (2, '10000002', 1),
  (3, '10000003', 0), (3, '10000013', 1);
INSERT INTO article VALUES (1, '春天的画', 1, '2026-03-02 10:00:00', 'works2026', 'wang'),
  (2, '手工小船', 2, '2026-04-11 09:30:00', 'works2026', 'wang'),
  (3, '春游日记', 3, '2026-04-20 15:00:00', 'works2026', 'li');
