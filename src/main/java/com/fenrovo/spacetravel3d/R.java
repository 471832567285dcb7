package com.fenrovo.spacetravel3d;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arp273=0x7f020000;
        public static final int cloud=0x7f020001;
        public static final int crabnebula=0x7f020002;
        public static final int earth=0x7f020003;
        public static final int eclipse=0x7f020004;
        public static final int fuzz=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int icon_lwp=0x7f020007;
        public static final int numbers=0x7f020008;
        public static final int particle1=0x7f020009;
        public static final int silhouette=0x7f02000a;
        public static final int space1=0x7f02000b;
        public static final int sphere=0x7f02000c;
        public static final int star=0x7f02000d;
        public static final int stripe=0x7f02000e;
        public static final int thumbnail=0x7f02000f;
        public static final int vesta=0x7f020010;
    }
    public static final class id {
        public static final int btnSetWallpaper=0x7f070022;
        public static final int btnUnlockSettings=0x7f070023;
        public static final int cbTrueColor=0x7f070028;
        public static final int frameLayout=0x7f070020;
        public static final int glview=0x7f070021;
        public static final int llInfo=0x7f070025;
        public static final int pbInfo=0x7f070026;
        public static final int spnBackground=0x7f070001;
        public static final int spnParticle=0x7f070003;
        public static final int txtBackground=0x7f070000;
        public static final int txtInfo=0x7f070027;
        public static final int txtParticle=0x7f070002;
        public static final int txtScrollDown=0x7f070029;
        public static final int txtUnlockSettings=0x7f070024;
        public static final int btnToggleColorSettings=0x7f070014;
        public static final int sbCloudIntensity=0x7f070011;
        public static final int sbColorCycleSpeed=0x7f070019;
        public static final int sbElectroMagneticField=0x7f070013;
        public static final int sbParticleConcentration=0x7f07000b;
        public static final int sbParticleCount=0x7f070009;
        public static final int sbParticleSize=0x7f07000d;
        public static final int sbProjectileCount=0x7f07000f;
        public static final int sbRotation=0x7f070005;
        public static final int sbSpeed=0x7f070007;
        public static final int txtCloudIntensity=0x7f070010;
        public static final int txtColorCycleSpeed=0x7f070018;
        public static final int txtElectroMagneticField=0x7f070012;
        public static final int txtParticleConcentration=0x7f07000a;
        public static final int txtParticleCount=0x7f070008;
        public static final int txtParticleSize=0x7f07000c;
        public static final int txtProjectileCount=0x7f07000e;
        public static final int txtRotation=0x7f070004;
        public static final int txtSpeed=0x7f070006;
        public static final int llColorSettings=0x7f070015;
        public static final int sbRandomColor=0x7f070017;
        public static final int txtRandomColor=0x7f070016;
        public static final int sbBlue=0x7f07001f;
        public static final int sbGreen=0x7f07001d;
        public static final int sbRed=0x7f07001b;
        public static final int txtBlue=0x7f07001e;
        public static final int txtGreen=0x7f07001c;
        public static final int txtRed=0x7f07001a;
    }
    public static final class integer {
        public static final int ParticleCountFree=0x7f060000;
        public static final int ParticleCountFull=0x7f060001;
        public static final int ParticleCountMax=0x7f060002;
        public static final int ParticleCountMaxFree=0x7f060003;
        public static final int TimeOfDayFree=0x7f060004;
        public static final int TimeOfDayFull=0x7f060005;
    }
    public static final class layout {
        public static final int custom_settings=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int description=0x7f050003;
        public static final int fastest=0x7f050019;
        public static final int getFullVersion=0x7f050009;
        public static final int hello=0x7f050000;
        public static final int lockedDownloadableContent=0x7f05001c;
        public static final int lockedRealTime=0x7f050011;
        public static final int lockedSettingsMessage=0x7f05001f;
        public static final int lockedTimeOfDay=0x7f05000c;
        public static final int lockedTrueColor=0x7f05000f;
        public static final int name=0x7f050002;
        public static final int particlesCount=0x7f050005;
        public static final int particlesLimit=0x7f050007;
        public static final int particlesZero=0x7f050006;
        public static final int pleaseSelect=0x7f05000d;
        public static final int blue=0x7f05002b;
        public static final int cloudIntensity=0x7f050024;
        public static final int colorCycleSpeed=0x7f05002d;
        public static final int electroMagneticField=0x7f050020;
        public static final int green=0x7f05002a;
        public static final int hideColorSettings=0x7f050028;
        public static final int noRotation=0x7f050022;
        public static final int noSpeed=0x7f05001a;
        public static final int particleConcentration=0x7f05002e;
        public static final int particleCount=0x7f050023;
        public static final int particleSize=0x7f05001e;
        public static final int projectileCount=0x7f050025;
        public static final int randomColors=0x7f05002c;
        public static final int red=0x7f050029;
        public static final int rotation=0x7f050021;
        public static final int speed=0x7f05001b;
        public static final int fromTheList=0x7f05000e;
        public static final int selectBackground=0x7f05001d;
        public static final int selectParticle=0x7f050026;
        public static final int showColorSettings=0x7f050027;
        public static final int settingsLockedText=0x7f050013;
        public static final int settingsUnlockedText=0x7f050012;
        public static final int scrollUpToShowSettings=0x7f05000b;
        public static final int scrollDownToPreview=0x7f05000a;
        public static final int staticTime=0x7f050014;
        public static final int trueColor=0x7f050015;
        public static final int setWallpaper=0x7f050016;
        public static final int usingRealTime=0x7f050018;
        public static final int useRealTime=0x7f050017;
        public static final int settingsHeading=0x7f050004;
        public static final int sharedPrefs=0x7f050008;
        public static final int trueColorSelectedMessage=0x7f050010;
    }
    public static final class xml {
        public static final int glwallpaper=0x7f040000;
    }
}
