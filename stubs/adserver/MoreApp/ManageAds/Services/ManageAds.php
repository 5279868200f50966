// Ad backend stand-in: the ad settings that ManageAds.php answers for this app.
[{"showrate": 1, "adspriority": 1, "forcetotap": 0, "showpopup": 1, "extraparameter": 0}]
