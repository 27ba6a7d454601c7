/*
 * Pairs an int with its decimal text, built once at construction; for example, -7 gives "-7".
 */
package app.id;

public class IdValue {
    private int value;
    private String text;

    public IdValue(int value){
        this.value = value;
        this.text = String.valueOf(value);
    }

    public int getValue(){
        return value;
    }

    public String getText(){
        return text;
    }
}
