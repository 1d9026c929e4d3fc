// Stand-in for the HTTP library's response body: h() is its text.
package yh;

public class k0_2 {
    private final String text;

    public k0_2(String text) {
        this.text = text;
    }

    public String h() {
        return text;
    }
}
