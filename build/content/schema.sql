-- Tables and columns SmartMansion reads from a tour database.
CREATE TABLE MansionRoomData (sequence INTEGER PRIMARY KEY, roomnumber TEXT, mustWatchTag TEXT,
  floorname TEXT, floornumber TEXT, audiopath TEXT, imagepath TEXT, map TEXT, transcript TEXT,
  stopname TEXT, speed_limit TEXT, rateAndReview TEXT, GoToButton TEXT, substoptext TEXT, lat TEXT,
  lon TEXT, markerImgPath TEXT, radius TEXT, isAutoPlaying TEXT, available TEXT, multiplay TEXT,
  "Set" INTEGER, substops TEXT);
CREATE TABLE MansionSubstopData (stopnumber TEXT, imagepath TEXT, audiopath TEXT, stopname TEXT,
  mainstop TEXT, transcript TEXT, mainstoptext TEXT);
CREATE TABLE CrossPointsData (lat TEXT, lon TEXT, markerImgPath TEXT, radius TEXT, FromSet TEXT, ToSet TEXT);
-- Cross point between the two floors: set 1 (ground floor) leads to set 2 (first floor).
INSERT INTO CrossPointsData VALUES ('41.46975', '-71.29835', 'MarkerImages/crosspoint.png', '15', '1', '2');
