package app.game;

//マーカー関係のクラス　未実装
public class Marker {
}
